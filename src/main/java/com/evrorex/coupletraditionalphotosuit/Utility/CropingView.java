/*
 * Lets the user outline a region of a bitmap by tapping or dragging, then cuts that region out as
 * a new bitmap and writes it to a PNG file. Touch events add points to a shared Path, but only
 * inside the bitmap's bounds. The same events drive a 2x magnifier that onDraw paints with a
 * BitmapShader built by setBitmap, so setBitmap must run before any touch lands. crop closes the
 * path and passes the bitmap to cropBitmap, which masks it with the path, optionally blurs the
 * edge when feather is set, trims to the path bounds, saves the result and records its location in
 * url.
 */
package com.evrorex.coupletraditionalphotosuit.Utility;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CropingView extends View {
    Bitmap bitmap;
    private Paint borderPaint;
    /**
     * Clamped shader over the current bitmap, rebuilt by setBitmap; the magnifier paints with it,
     * so edge pixels stretch outward when the finger is near a border.
     */
    private Shader shader;
    /**
     * Display size in pixels, read once at construction; the magnifier's placement and radius come
     * from it, not from the view's own size.
     */
    private int screenWidth;
    private int screenHeight;
    Paint strokePaint;
    Path path;
    /**
     * When true, cropBitmap blurs the cut edge by 30 pixels and enlarges the crop by the same
     * amount.
     */
    boolean feather = false;
    private boolean touching = false;
    private Paint paint;
    /**
     * Last raw touch position in view coordinates; the magnifier zooms around it.
     */
    float touchX;
    float touchY;
    /**
     * Center of the magnifier circle, set on every touch event.
     */
    private PointF touchPoint;
    private Matrix matrix;
    /**
     * Absolute path of the last PNG written by saveBitmap; left unchanged when writing throws.
     */
    String url;

    public CropingView(Context context) {
        super(context);
        initPaints();
    }

    public CropingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        this.path = new Path();

        this.strokePaint = new Paint();
        strokePaint.setAntiAlias(true);

        // Dashes and gaps of 10 pixels each, so the traced outline reads as a dotted line over any
        // image.
        DashPathEffect effect = new DashPathEffect(new float[]{10.0f, 10.0f, 10.0f, 10.0f}, 0.0f);
        strokePaint.setPathEffect(effect);

        strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setColor(Color.WHITE);
        strokePaint.setStrokeWidth(4);

        this.borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2);

        this.matrix = new Matrix();

        this.touchPoint = new PointF();

        this.paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        this.screenWidth = getResources().getDisplayMetrics().widthPixels;
        this.screenHeight = getResources().getDisplayMetrics().heightPixels;
    }

    public Bitmap crop() {

        // Closing the path joins the last point back to the first, so the mask is a closed polygon
        // even if the user stopped short of the start.
        this.path.close();
        return cropBitmap(bitmap);
    }

    public boolean isFeather() {
        return this.feather;
    }

    public void clear() {
        // Empties the outline in place; the Path object is kept, so a Path handed out by getPath
        // sees the reset too.
        this.path.reset();
        invalidate();
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public Path getPath() {
        return this.path;
    }

    public String getUrl() {
        return url;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (this.bitmap != null) {
            canvas.drawBitmap(this.bitmap, 0, 0, null);
            canvas.drawPath(this.path, this.strokePaint);
            if (this.touching) {
                // Magnifier: draws the area around the finger at 2x inside a circle
                matrix.reset();
                // Scaling about the finger keeps that point fixed, then the translation moves it
                // to the magnifier center; a finger at (100,200) with the center at (756,792)
                // shifts the doubled image by (656,592).
                matrix.postScale(2, 2, this.touchX, this.touchY);
                matrix.postTranslate(this.touchPoint.x - this.touchX, this.touchPoint.y - this.touchY);

                paint.setShader(this.shader);
                paint.getShader().setLocalMatrix(matrix);

                // Radius is a fifth of the screen width, 216 px on a 1080-px-wide screen; the ring
                // is drawn under the zoomed fill, and a dot of width/80 marks the finger point on
                // top.
                canvas.drawCircle(this.touchPoint.x, this.touchPoint.y, this.screenWidth / 5, this.borderPaint);
                canvas.drawCircle(this.touchPoint.x, this.touchPoint.y, this.screenWidth / 5, this.paint);
                canvas.drawCircle(this.touchPoint.x, this.touchPoint.y, this.screenWidth / 80, this.borderPaint);
            }
        }
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        this.touchX = event.getX();
        this.touchY = event.getY();

        // Place the magnifier on the side of the screen away from the finger
        if (event.getX() <= this.screenWidth / 2) {
            // Integer division throughout: on a 1080×1920 screen a touch at x≤540 puts the
            // magnifier center at x=756, otherwise at x=216.
            this.touchPoint.x = (this.screenWidth / 2) + (this.screenWidth / 5);
        } else if (event.getX() > this.screenWidth / 2) {
            this.touchPoint.x = this.screenWidth / 5;
        }

        // The vertical split is at three tenths of the screen height, 576 on a 1920-px screen;
        // touches at or above it put the center at y=792, lower ones at y=216.
        if (event.getY() <= (this.screenHeight * 3) / 5 / 2) {
            this.touchPoint.y = ((this.screenHeight * 3) / 5) / 2 + this.screenWidth / 5;
        } else if (event.getY() > (this.screenHeight * 3) / 5 / 2) {
            this.touchPoint.y = this.screenWidth / 5;
        }
        switch (event.getAction()) {
            // Actions are compared unmasked. Other actions only update touchX/touchY and the
            // magnifier position.
            case MotionEvent.ACTION_DOWN:
                // Taps outside the bitmap, edges included, are ignored and leave touching
                // unchanged.
                if (this.touchX >= this.bitmap.getWidth() || this.touchY >= this.bitmap.getHeight() || this.touchX <= 0.0f || this.touchY <= 0.0f) {
                    break;
                }
                this.touching = true;
                // Each tap inside adds a vertex: the first starts the contour, later ones draw a
                // straight edge from the previous point, so successive taps build a polygon.
                if (this.path.isEmpty()) {
                    this.path.moveTo(this.touchX, this.touchY);
                    break;
                } else {
                    this.path.lineTo(this.touchX, this.touchY);
                    break;
                }
            case MotionEvent.ACTION_UP:
                // Hides the magnifier; the path keeps every point added so far.
                this.touching = false;
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging off the bitmap hides the magnifier without adding points; coming back
                // resumes the line from the last recorded point.
                if (this.touchX >= this.bitmap.getWidth() || this.touchY >= this.bitmap.getHeight() || this.touchX <= 0.0f || this.touchY <= 0.0f) {
                    this.touching = false;
                } else {
                    this.touching = true;
                    if (this.path.isEmpty()) {
                        this.path.moveTo(this.touchX, this.touchY);
                    }
                    this.path.lineTo(this.touchX, this.touchY);
                }
                invalidate();
                break;
        }
        // The event is always consumed, so the view keeps receiving the rest of the gesture.
        return true;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Also rebuilds the magnifier shader; the existing path is left as is when a new bitmap
        // arrives.
        this.shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

    }

    public void setFeather(boolean feather) {
        this.feather = feather;
    }

    public void setPath(Path path) {
        this.path = path;

    }

    @SuppressLint("SimpleDateFormat")
    public void saveBitmap(Bitmap bmp) {

        // Writes into a dot-prefixed folder on external storage; the result of mkdirs is not
        // checked, so a failure shows up as an exception when the stream opens, which is caught
        // below.
        String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
        File folder = new File(extStorageDirectory + "/.Photo Background Eraser");
        folder.mkdirs();
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Names are precise to the second, so two saves within one second target the same file,
        // and the delete makes the later save replace the earlier one.
        String fileName = "Cut-" + sdf.format(cal.getTime()) + ".png";

        File file = new File(folder, fileName);
        if (file.exists()) {
            file.delete();
        }
        // url is assigned only if compress returns without throwing; any exception is printed and
        // the previous url is kept.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            url = file.getAbsolutePath();
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Bitmap cropBitmap(Bitmap bitmap) {
        // Padded by 60 px on each axis, so the feather margin added below fits even when a
        // touch-drawn path reaches the bitmap's right or bottom edge.
        Bitmap bmOverlay = Bitmap.createBitmap(bitmap.getWidth() + 60, bitmap.getHeight() + 60, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmOverlay);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // Only the mask's alpha matters for SRC_IN; the opaque grey is replaced by the image.
        paint.setColor(0xff424242);

        int featherMargin = 0;
        Path drawPath = new Path();
        BlurMaskFilter blurMaskFilter = null;
        if (isFeather()) {

            // A blur radius of 30 spreads the mask edge outward, so the crop grows by 30 px in
            // width and height to keep the soft rim.
            featherMargin += 30;
            blurMaskFilter = new BlurMaskFilter(30, BlurMaskFilter.Blur.NORMAL);
            paint.setMaskFilter(blurMaskFilter);
        }
        // Works on a copy, so closing it here leaves the view's own path unchanged.
        drawPath.addPath(this.path);

        RectF rectF = new RectF();
        drawPath.close();
        this.path.computeBounds(rectF, true);
        // Draw the path as a mask, then keep only the bitmap pixels inside it
        canvas.drawPath(drawPath, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        canvas.drawBitmap(bitmap, 0, 0, paint);
        // Example: bounds left 100, top 50, right 400, bottom 300 with feather on give a 330×280
        // crop starting at (100,50).
        int width = (int) Math.abs(rectF.left - rectF.right);
        int height = (int) Math.abs(rectF.top - rectF.bottom);

        // For a degenerate outline, zero width or a height of 5 px or less, the whole padded
        // overlay is saved and returned uncropped.
        if (width > 0 && height > 5) {
            bmOverlay = Bitmap.createBitmap(bmOverlay, (int) rectF.left, (int) rectF.top, width + featherMargin, height + featherMargin);
        }
        // Every crop also triggers a save and, on success, updates url.
        saveBitmap(bmOverlay);
        return bmOverlay;
    }
}

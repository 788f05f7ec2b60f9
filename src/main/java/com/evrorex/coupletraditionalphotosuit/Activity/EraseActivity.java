/*
 * Lets the user erase parts of the photo in AppState.photoBitmap, or paint original pixels back,
 * and then saves the result. The inner EraserView keeps a mask bitmap the size of the source and
 * shows it through imageMatrix. It draws each finger stroke into the mask through the inverse of
 * that matrix, so screen positions land on bitmap pixels. Finished strokes go onto undoStack; undo
 * and redo move entries between the two stacks and rebuild the mask from the source by replaying
 * undoStack. The buttons switch the view between erase, repair and pan/zoom, the seek bars set
 * brush size and cursor offset, and the Done item writes the mask as a PNG and returns result code
 * 10.
 */
package com.evrorex.coupletraditionalphotosuit.Activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.evrorex.coupletraditionalphotosuit.R;
import com.evrorex.coupletraditionalphotosuit.Utility.AppState;
import com.evrorex.coupletraditionalphotosuit.model.PaintedPath;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class EraseActivity extends AppCompatActivity {

    TextView undoText, redoText, eraseText, repairText, zoomText;
    Button eraseButton, repairButton, undoButton, redoButton, zoomButton;
    RelativeLayout optionsLayout;

    SeekBar spaceSeekBar, sizeSeekBar;
    LinearLayout seekbarLayout;

    int screenWidth, screenHeight;
    /**
     * Each entry is one finished stroke, with the matrix and paint needed to replay it, and the
     * newest is at the end of the list. redoStack holds strokes taken back by undo, also newest
     * last.
     */
    ArrayList<PaintedPath> undoStack = new ArrayList<>();
    ArrayList<PaintedPath> redoStack = new ArrayList<>();
    EraserView eraserView;
    String savedPath;
    /**
     * True while the seek bar panel was opened by the erase or repair button, so that the next
     * touch on the view hides it again.
     */
    boolean seekbarMode = false;

    /**
     * Shared by both seek bars, which it tells apart by view id. It redraws the view after every
     * change so the cursor shows the new value.
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            switch (seekBar.getId()){

                case R.id.seekBar_space:
                    // Progress is doubled into the distance in pixels between finger and brush;
                    // for example, progress 90 puts the brush 180 px above the finger.
                    eraserView.offsetY = 2 * progress;

                    break;
                case R.id.seekBar_size :
                    // Values of 10 or less are ignored, so the brush keeps the last value above
                    // 10. The cursor radius is half the stroke width, so progress 60 gives a 60 px
                    // stroke and a 30 px circle.
                    if (progress > 10) {
                        eraserView.strokePaint.setStrokeWidth(progress);
                        eraserView.brushSize = progress * 1f / 2f;
                    }
                    break;

            }
            eraserView.invalidate();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    public void setSeekbarVisible(boolean visible) {
        if (visible) {
            seekbarLayout.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the panel's space in the layout, so the rest of the
            // screen does not shift when it is toggled.
            seekbarLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_erase);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Eraser");
        getSupportActionBar().setElevation(0.0F);
        DisplayMetrics metrics =new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;


        eraseText = (TextView) findViewById(R.id.erasetext);
        repairText = (TextView) findViewById(R.id.repairtext);
        undoText = (TextView) findViewById(R.id.undotext);
        redoText = (TextView) findViewById(R.id.redotext);
        zoomText = (TextView) findViewById(R.id.zoomtext);

        seekbarLayout = findViewById(R.id.seekbarLayout);
        // The seek bar panel gets a tenth of the screen height, and each tool button below becomes
        // a square a tenth of the screen width, for example 108 px on a 1080 px wide display.
        seekbarLayout.getLayoutParams().height = screenHeight / 10;



        eraseButton = (Button) findViewById(R.id.earse);
        eraseButton.getLayoutParams().width = screenWidth / 10;
        eraseButton.getLayoutParams().height = screenWidth / 10;

        repairButton = (Button) findViewById(R.id.repaint);
        repairButton.getLayoutParams().width = screenWidth / 10;
        repairButton.getLayoutParams().height = screenWidth / 10;

        undoButton = (Button) findViewById(R.id.undo);
        undoButton.getLayoutParams().width = screenWidth / 10;
        undoButton.getLayoutParams().height = screenWidth / 10;

        redoButton = (Button) findViewById(R.id.redo);
        redoButton.getLayoutParams().width = screenWidth / 10;
        redoButton.getLayoutParams().height = screenWidth / 10;

        zoomButton = (Button) findViewById(R.id.zoom);
        zoomButton.getLayoutParams().width = screenWidth / 10;
        zoomButton.getLayoutParams().height = screenWidth / 10;

        optionsLayout = (RelativeLayout) findViewById(R.id.opt_lay);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        // The view fills the options layout, and its first onSizeChanged loads the photo, because
        // the fit scale needs the view's size.
        eraserView = new EraserView(EraseActivity.this);
        optionsLayout.addView(eraserView, layoutParams);



        spaceSeekBar = findViewById(R.id.seekBar_space);
        sizeSeekBar = findViewById(R.id.seekBar_size);

        // The listeners are attached only after these calls, so these starting positions never
        // reach eraserView; its own defaults (offset 180, brush 60) hold until a bar is dragged.
        sizeSeekBar.setProgress(60);
        spaceSeekBar.setProgress(180);

        setSeekbarVisible(false);
        spaceSeekBar.setOnSeekBarChangeListener(seekBarListener);
        sizeSeekBar.setOnSeekBarChangeListener(seekBarListener);


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.earser_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Reset only opens a confirmation dialog; the stacks are cleared only when the user
        // confirms.
        if (id == R.id.reset) {
            eraserView.reset();
            return true;
        }
        if (id == R.id.done) {

            // The mask itself, not a copy, is handed to AppState and saved. It holds the source
            // pixels minus erased strokes plus repaired ones, at the source's full size.
            Bitmap bitmap = eraserView.maskBitmap;

            AppState.editedBitmap = bitmap;
            File lastPicture;

            File sdCard = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
            File appDirectory = new File(sdCard,"Couple Traditional Photo Suit");

            if (!appDirectory.exists()) {
                appDirectory.mkdirs();
            }

            File folder = new File(appDirectory,"Crop History");

            if (!folder.exists()) {
                folder.mkdirs();
            }

            // The name is the current time in milliseconds, so each save adds a new file to the
            // history folder.
            String fileName = System.currentTimeMillis()+".png";
            lastPicture = new File(folder.getAbsolutePath(),fileName);
            Log.i("file", "" + lastPicture);

            if (lastPicture.exists()) {
                lastPicture.delete ();
            }

            if (!lastPicture.exists()) {
                try {
                    lastPicture.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Compression, recording the path and finishing all happen inside the stream's try
            // block, so any failure there shows a toast and keeps the activity open. The quality
            // value has no effect for PNG, which is lossless.
            try (FileOutputStream out = new FileOutputStream(lastPicture)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                savedPath = lastPicture.getAbsolutePath();
                out.flush();
                out.close();
                Log.e("saved", "" + savedPath);
                // The caller receives result code 10, with an Intent naming PreviewActivity as its
                // data.
                setResult(10, new Intent(this, PreviewActivity.class));
                finish();
            } catch (Exception e) {
                Log.e("not saved", "" + savedPath);
                e.printStackTrace();
                Toast.makeText(this, "Image not saved", Toast.LENGTH_SHORT).show();
            }

            return true;
        }


        // The up arrow behaves like the back button, which leaves without setting
        // AppState.editedBitmap.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Handles clicks from the tool buttons' containers, identified by layout id. Nothing switches
     * until a photo has been loaded.
     */
    public void click(View v) {
        if (eraserView.sourceBitmap != null) {
            switch (v.getId()) {
                case R.id.earserlinear:
                    // Erase and repair show the brush seek bars, while undo, redo and zoom hide
                    // them.
                    setSeekbarVisible(true);
                    seekbarMode = true;
                    this.eraserView.enableErase();
                    break;
                case R.id.redolinear:
                    setSeekbarVisible(false);
                    seekbarMode  = false;
                    this.eraserView.redo();
                    break;
                case R.id.repairlinear:
                    setSeekbarVisible(true);
                    seekbarMode = true;
                    this.eraserView.enableRepair();
                    break;
                case R.id.undolinear:
                    setSeekbarVisible(false);
                    seekbarMode = false;
                    this.eraserView.undo();
                    break;
                case R.id.zoomlinear:
                    setSeekbarVisible(false);
                    seekbarMode = false;

                    this.eraserView.enableZoom();
                    break;
            }
        }
        // Refreshes the view-to-bitmap matrix from imageMatrix, which pan and zoom may have
        // changed, so new strokes land on the pixels under the cursor. Outside this method,
        // inverseMatrix is set only in setBitmap.
        if (eraserView.isEraseMode()) {
            if (eraserView.maskBitmap != null) {
                eraserView.imageMatrix.invert(eraserView.inverseMatrix);
            }
        }
    }

    /**
     * Shows the mask bitmap and draws the brush cursor. Depending on eraseMode, it turns touches
     * into either strokes or pan, pinch and rotate gestures.
     */
    public class EraserView extends View {

        private Bitmap sourceBitmap;
        private Shader shader;
        private int viewWidth;
        private int viewHeight;
        boolean eraseMode = false;

        Paint strokePaint;
        Path strokePath;
        Canvas drawCanvas;
        public Matrix imageMatrix = new Matrix();
        Matrix inverseMatrix;
        public Matrix savedMatrix = new Matrix();
        Bitmap maskBitmap;

        private float lastX, lastY;
        private Bitmap cursorIcon;
        private Matrix iconMatrix;
        Paint cursorPaint;

        /**
         * 0 means no gesture, 1 a one-finger drag and 2 a two-finger pinch, as set in
         * onTouchEvent.
         */
        int touchMode = 0;
        PointF startPoint = new PointF();
        PointF midPoint = new PointF();
        float initialSpacing = 1f;
        /**
         * Non-null while a second finger is down in zoom mode. Only its presence is checked, and
         * that turns on rotation during moves.
         */
        float[] pointerCoords = null;
        float initialAngle = 0f;
        float currentAngle = 0f;
        /**
         * Vertical distance in pixels between the finger and the point where strokes are drawn, so
         * the finger does not cover the brush.
         */
        int offsetY = 180;
        float brushSize = 60f;
        float cursorScale = 0f, circleX, circleY;
        /**
         * Cursor position used before the first touch.
         */
        float touchX = 150f, touchY = 250f;

        public EraserView(Context context) {
            super(context);

            strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setColor(Color.TRANSPARENT);
            strokePaint.setDither(true);
            strokePaint.setStrokeJoin(Paint.Join.ROUND);
            strokePaint.setStrokeWidth(brushSize * 2f);
            // CLEAR turns every pixel under the stroke transparent in the mask, which is how
            // erasing works, so the paint starts in its erase setup.
            strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

            cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            cursorPaint.setStyle(Paint.Style.FILL);
            cursorPaint.setColor(Color.parseColor("#ea083b"));
            cursorPaint.setStrokeWidth(5f);


            strokePath = new Path();

            // Icon drawn inside the brush circle, scaled each frame to the brush diameter.
            cursorIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_add_circle_white_48dp);
            iconMatrix = new Matrix();
        }

        @SuppressLint("NewApi")
        private void showResetDialog() {
               AlertDialog.Builder builder;
               
               // API 21 and later get the Material alert theme.
               if (Build.VERSION.SDK_INT >= 21) {
               	builder = new AlertDialog.Builder(EraseActivity.this, android.R.style.Theme_Material_Dialog_Alert);
               }
               else {
               	builder = new AlertDialog.Builder(EraseActivity.this);
               }
               
               builder.setTitle("Reset");
               builder.setMessage("Do you want to Reset?");
               builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                   @Override
                   public void onClick(DialogInterface dialog, int which) {
                       // Clearing both stacks and replaying an empty history redraws the plain
                       // source into the mask, while the zoom and pan in imageMatrix are kept.
                       redoStack.clear();
                       undoStack.clear();
                       redrawStrokes ();
                       invalidate();
                       dialog.dismiss();
                   }
               });
               builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                   @Override
                   public void onClick(DialogInterface dialog, int which) {
                       dialog.dismiss();
                   }
               });
               AlertDialog alert = builder.create();
               alert.show();
           }

           /**
            * Ends the current stroke at its last point and records it with the current inverse
            * matrix and paint, so redrawStrokes can replay it in bitmap coordinates. The live path
            * is then reset for the next stroke.
            */
           private void finishStroke() {
               strokePath.lineTo(lastX, lastY);
               undoStack.add(new PaintedPath(strokePath, inverseMatrix, strokePaint));
               strokePath.reset();
           }

        private void setBitmap(Bitmap bitmap) {

            sourceBitmap = bitmap;
            // The mask has the source's size, so the whole source is kept.
            maskBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            // Scales by the larger of the width and height ratios so the image covers the whole
            // view. For example, a 2000x2000 bitmap in a 1080x1500 view gets max(0.54, 0.75) =
            // 0.75 and becomes 1500 px wide, overflowing the sides.
            float scale = viewWidth *1f / (bitmap.getWidth()*1f);
            float heightScale = viewHeight*1f / (bitmap.getHeight()*1f);
            scale = scale > heightScale ? scale : heightScale;
            imageMatrix.setScale(scale, scale);
            drawCanvas = new Canvas(maskBitmap);
            inverseMatrix = new Matrix();
            // inverseMatrix maps view coordinates back to bitmap coordinates, and strokes are
            // drawn through it.
            imageMatrix.invert(inverseMatrix);
            drawCanvas.drawBitmap(bitmap, 0f, 0f, null);
            // The shader's local matrix is a copy of imageMatrix. On drawCanvas, whose matrix is
            // its inverse, the two cancel out, so a repair stroke puts each source pixel back in
            // its own place.
            shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            shader.setLocalMatrix(new Matrix(imageMatrix));

            // A new source makes any earlier history meaningless.
            undoStack.clear();
            redoStack.clear();
            invalidate();
        }

        public boolean isEraseMode() {
            return eraseMode;
        }

        /**
         * Rebuilds the mask from scratch: it clears it, draws the untouched source, then replays
         * every stroke in undoStack in order with its own matrix and paint. Undo and redo rely on
         * this, because a stroke drawn into the mask cannot be taken back directly.
         */
        public void redrawStrokes() {
            drawCanvas.setMatrix(new Matrix());
            drawCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            drawCanvas.drawBitmap(sourceBitmap, 0f, 0f, null);
            for (PaintedPath eachPath : undoStack) {
                drawCanvas.setMatrix(eachPath.getMatrix());
                drawCanvas.drawPath(eachPath.getPath(), eachPath.getPaint());
            }
        }

        public void redo() {
            if (!redoStack.isEmpty()) {
                // Moves the newest undone stroke back onto undoStack and rebuilds the mask; with
                // nothing to redo, only a toast appears.
                int index = redoStack.size() - 1;
                undoStack.add(redoStack.remove(index));
                redrawStrokes ();
                invalidate();
            } else {
                Toast.makeText(getApplicationContext(), "There is no forward", Toast.LENGTH_SHORT).show();
            }
        }

        public void enableRepair() {
            setEraseMode(true);
            // Repair paints the original source back through a shader built from the current
            // imageMatrix. click then recomputes inverseMatrix from that same matrix, which keeps
            // the two aligned.
            shader = new BitmapShader(sourceBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            shader.setLocalMatrix(new Matrix(imageMatrix));
            strokePaint.setShader(shader);
            // With a shader set, the colour only supplies alpha, so opaque white makes repaired
            // pixels fully opaque. Removing the xfermode returns to normal painting.
            strokePaint.setColor(Color.WHITE);
            strokePaint.setXfermode(null);
        }

        public void reset() {
               showResetDialog();
        }

        public void undo() {
            if (!undoStack.isEmpty()) {
                // Moves the newest stroke to redoStack and rebuilds the mask without it; an empty
                // history only shows a toast.
                int index = undoStack.size() - 1;
                redoStack.add(undoStack.remove(index));
                redrawStrokes ();
                invalidate();
            } else {
                Toast.makeText(getApplicationContext(), "There is no Backward", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Zoom mode is simply erase mode switched off, so touches then pan, pinch and rotate
         * imageMatrix.
         */
        public void enableZoom() {
            setEraseMode(false);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (maskBitmap != null) {
                // The mask is shown through imageMatrix, so pan and zoom change only the display,
                // not the mask pixels.
                canvas.drawBitmap(maskBitmap,imageMatrix,null);
                if (eraseMode) {
                    // The brush cursor is drawn offsetY pixels above the touch point
                    circleX = touchX;
                    circleY  = touchY - offsetY;
                    // The icon is scaled to the brush diameter and moved to the circle's top-left
                    // corner. For example, brushSize 30 and a 96 px wide icon give a scale of
                    // 60/96 = 0.625.
                    cursorScale = (2 * brushSize)/(1f * cursorIcon.getWidth());
                    iconMatrix.setScale(cursorScale,cursorScale);
                    iconMatrix.postTranslate(circleX - brushSize, circleY-brushSize);

                    canvas.drawCircle(circleX, circleY, brushSize, cursorPaint);
                    canvas.drawBitmap(cursorIcon,iconMatrix,null);
                    // A small dot marks the finger itself, with a radius of a fortieth of the view
                    // width (integer division, so 27 px for a 1080 px view).
                    canvas.drawCircle(touchX, touchY, viewWidth / 40, cursorPaint);
                    // The stroke in progress is drawn into the mask on every frame through
                    // inverseMatrix, so erasing shows while the finger moves; finishStroke only
                    // records it.
                    drawCanvas.setMatrix(inverseMatrix);
                    drawCanvas.drawPath(strokePath, strokePaint);
                }
            } else {
                // Shown when no mask exists yet, using the stroke paint.
                strokePaint.setTextSize(50);
                canvas.drawText("No image", viewWidth / 4, (viewHeight / 2), strokePaint);
            }
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // Every size change reloads AppState.photoBitmap, which resets the zoom and clears the
            // undo and redo history.
            viewWidth = w;
            viewHeight = h;
            setBitmap(AppState.photoBitmap);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {

            touchX = event.getX(); touchY = event.getY();

            // Strokes use the point offsetY above the finger, which matches where onDraw places
            // the cursor circle.
            float x = touchX, y = touchY - offsetY;

            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    if (seekbarMode)
                        setSeekbarVisible(false);
                    if (eraseMode) {
                        // Starting a new stroke drops any redo history.
                        if (!redoStack.isEmpty()){
                            redoStack.clear();
                        }
                        this.startStroke( x, y);
                    } else {
                        // A drag starts from a copy of the matrix and the touch point, so each
                        // move is applied to the saved matrix rather than piling up on the
                        // previous one.
                        savedMatrix.set(imageMatrix);
                        startPoint.set(event.getX(), event.getY());
                        touchMode = 1;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (eraseMode) {
                        this.continueStroke(x, y);
                    } else {
                        if (touchMode == 1) {
                            imageMatrix.set(savedMatrix);
                            // Translates by the total distance moved since ACTION_DOWN.
                            imageMatrix.postTranslate( event.getX() - startPoint.x, event.getY() - startPoint.y );
                        } else if (touchMode == 2) {
                            float spacing = spacingOf(event);
                            // Scale is the current finger spacing over the spacing when the second
                            // finger went down, applied about their first midpoint, so 200 px
                            // growing to 300 px gives 1.5. Spacings of 10 px or less are skipped,
                            // which also keeps the divisor away from zero.
                            if (spacing > 10f) {
                                imageMatrix.set(savedMatrix);
                                float scale = spacing / initialSpacing;
                                imageMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                            }
                            if (pointerCoords != null) {
                                currentAngle = angleOf(event);
                                // Rotation is the change in angle of the line between the two
                                // fingers since they went down, applied about the view's centre on
                                // top of the scale.
                                float rotation = currentAngle - initialAngle;
                                imageMatrix.postRotate(rotation,
                                        eraserView.getMeasuredWidth()/2,
                                        eraserView.getMeasuredHeight()/2);
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // There is no break here: after the stroke is recorded, control falls into the
                    // pointer-up case, which does nothing more in erase mode.
                    if (eraseMode) {
                        finishStroke();
                    }
                case MotionEvent.ACTION_POINTER_UP:
                    // In zoom mode, lifting any finger ends the gesture.
                    if (!eraseMode) {
                       pointerCoords = null;
                        touchMode = 0;
                    }
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    if (!eraseMode) {
                        // A second finger starts a pinch only if the fingers are more than 10 px
                        // apart, but the start angle for rotation and the pointer flag are
                        // recorded either way.
                        initialSpacing = spacingOf(event);
                        if (initialSpacing > 10f) {
                            savedMatrix.set(imageMatrix);
                            midpointOf(midPoint, event);
                            touchMode = 2;
                        }
                        pointerCoords = new float[4];
                        pointerCoords[0] = event.getX(0);
                        pointerCoords[1] = event.getX(1);
                        pointerCoords[2] = event.getY(0);
                        pointerCoords[3] = event.getY(1);
                        initialAngle = angleOf(event);
                    }
                    break;
            }
            invalidate();
            return true;
        }

        public void setEraseMode(boolean eraseMode) {
            this.eraseMode = eraseMode;
            invalidate();
        }

        private void startStroke(float x,float y) {
            strokePath.reset();
            strokePath.moveTo(x,y);
            lastX = x;
            lastY = y;
        }

        public void enableErase() {
            setEraseMode(true);
            // Restores the erase paint (transparent colour, CLEAR mode and no shader), undoing
            // what enableRepair set.
            strokePaint.setColor(Color.TRANSPARENT);
            strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            strokePaint.setShader(null);
        }

        private void continueStroke(float x, float y) {
            float dx = Math.abs(x - lastX);
            float dy = Math.abs(y - lastY);
            // Points closer than 4 px on both axes are skipped. Otherwise a quadratic curve is
            // drawn with the previous point as control and the midpoint as its end, which smooths
            // the line; from (100,100) to (110,100) it ends at (105,100).
            if (dx >= 4 || dy >= 4) {
                strokePath.quadTo(lastX, lastY, (x + lastX) / 2f, (y + lastY) / 2f);
                lastX = x;
                lastY = y;
            }
        }

        @SuppressLint("FloatMath")
        private float spacingOf(MotionEvent event) {
            // Distance between the first two pointers, so offsets of 3 and 4 give 5.
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        }

        private float angleOf(MotionEvent event) {
            double deltaX = event.getX(0) - event.getX(1);
            double deltaY = event.getY(0) - event.getY(1);
            // atan2 gives the angle of the line from pointer 1 to pointer 0, in the range -180 to
            // 180 degrees.
            double radians = Math.atan2(deltaY, deltaX);
            return (float) Math.toDegrees(radians);
        }

        private void midpointOf(PointF point, MotionEvent event) {
            // Average of the first two pointers' coordinates.
            float x = event.getX(0) + event.getX(1);
            float y = event.getY(0) + event.getY(1);
            point.set(x / 2, y / 2);
        }

    }
}

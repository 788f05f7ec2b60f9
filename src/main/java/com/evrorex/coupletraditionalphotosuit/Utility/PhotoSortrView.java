/*
 * Shows a transparent canvas where the finger draws freehand strokes, plus a set of bitmap
 * stickers keyed by id that can be selected, moved, scaled and double-tapped. Strokes are
 * collected in a Path while the finger is down and burned into an offscreen bitmap on release;
 * onDraw paints that bitmap first and then every sticker on top. Each down, move or up event also
 * goes to a GestureDetector for double taps and to a TouchHandler, which calls back into
 * getSelectableObject, selectObject, getPosAndScale and dragObject to hit-test and reposition
 * stickers. selectedIndex holds the sticker most recently added, selected or dragged, and the
 * double-tap handler acts on it.
 */
package com.evrorex.coupletraditionalphotosuit.Utility;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.evrorex.coupletraditionalphotosuit.Activity.PreviewActivity;

import java.util.HashMap;
import java.util.Iterator;

public class PhotoSortrView extends View implements TouchHandler.TouchListener<Selectable> {
    private static final int BG_COLOR = Color.TRANSPARENT;
    private Path path;
    private int color = 0;
    /**
     * Stickers by id; putting an existing id replaces that sticker.
     */
    HashMap<Integer, Selectable> objects = new HashMap<>();
    /**
     * -1 means no sticker is selected, so a double tap finds nothing to act on.
     */
    int selectedIndex = -1;

    /**
     * Bit flags read by getPosAndScale: the bit with value 2 picks per-axis scale over one
     * averaged scale, and the bit with value 1 sets the flag passed with the angle; the value 1
     * gives averaged scale with the angle flag on.
     */
    private int mode = 1;

    private TouchHandler<Selectable> touchHandler = new TouchHandler<>(this);

    private TouchHandler.TouchPoint touchPoint = new TouchHandler.TouchPoint();

    private Paint mPaint;
    /**
     * Offscreen layer holding finished strokes, sized to the view in onSizeChanged.
     */
    private Bitmap mBitmap;
    private Canvas mCanvas;
    private Paint mBitmapPaint;

    public PhotoSortrView(Context context) {
        this(context, null);
    }

    /**
     * The one-argument constructor also lands here, so both it and layout inflation get
     * initDrawing after configure.
     */
    public PhotoSortrView(Context context, AttributeSet attr) {
        this(context, attr, 0);

        initDrawing();
    }

    public PhotoSortrView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        configure(context);
    }

    private void configure(Context context) {
        setBackgroundColor(BG_COLOR);

        // Field initializers have already run by now, so gestureDetector and doubleTapListener
        // exist; getContext works inside them because super has set the context first.
        gestureDetector.setOnDoubleTapListener(this.doubleTapListener);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
        Iterator<Integer> iterator = this.objects.keySet().iterator();
        while (iterator.hasNext()) {
            // Stickers are drawn over the stroke layer, so strokes never cover a sticker.
            this.objects.get(iterator.next()).draw(canvas);
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w > 0 && h > 0) {
            super.onSizeChanged(w, h, oldw, oldh);
            // Recreated on every valid size change, which drops strokes drawn at the previous
            // size; zero sizes are ignored and the old layer stays.
            mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(mBitmap);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        // Actions are compared unmasked, so second-finger and cancel events fall to default and
        // return false without reaching the detectors below.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Errors from hiding the activity's panels are ignored so that drawing still
                // starts.
                try {
                    PreviewActivity.hideAllPanels();
                } catch (Exception e) {
                }
                path.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(x, y);
                break;
            case MotionEvent.ACTION_UP:
                path.lineTo(x, y);
                // The finished stroke is burned into the offscreen layer, and the path is emptied
                // for the next stroke.
                mCanvas.drawPath(path, mPaint);
                path.reset();
                break;
            default:
                return false;

        }
        invalidate();

        // Both detectors see the event after stroke handling, and the view returns whatever
        // TouchHandler returns.
        gestureDetector.onTouchEvent(event);

        return touchHandler.onTouchEvent(event);
    }

    public void setColor(String newColor) {
        invalidate();
        // Color.parseColor accepts forms like "#RRGGBB" and throws on anything else, which leaves
        // the old color in place.
        color = Color.parseColor(newColor);
        mPaint.setColor(color);
    }

    private void initDrawing() {
        path = new Path();
        mPaint = new Paint();
        // color starts at 0, fully transparent, so strokes leave no visible mark until setColor is
        // called.
        mPaint.setColor(color);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(10);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mBitmapPaint = new Paint(Paint.DITHER_FLAG);
    }

    public void setPhoto(Context context, Bitmap bitmap, int width, int height, int id) {
        Resources resources = context.getResources();
        this.objects.put(id, new BitmapSticker(bitmap, resources, id));
        // The view's midpoint is passed to load along with the requested size; before layout has
        // run, that midpoint is (0,0).
        this.objects.get(id).load(context, getWidth() / 2, getHeight() / 2, width, height);
        this.selectedIndex = id;
        invalidate();
    }

    @Override
    public boolean isTouchAllowed(TouchHandler.TouchPoint point, Selectable selectable) {
        return false;
    }

    @Override
    public Selectable getSelectableObject(TouchHandler.TouchPoint event) {
        Log.e("TAG", "getSelectableObeject");
        float x = event.getX();
        float y = event.getY();
        // This loop and onDraw walk the same HashMap key order, so among overlapping stickers the
        // one found here is the first drawn, which lies beneath later ones.
        Iterator<Integer> iterator = this.objects.keySet().iterator();
        while (iterator.hasNext()) {
            Selectable selectable = this.objects.get(iterator.next());
            if (selectable.contains(x, y)) {
                return selectable;
            }
        }
        return null;
    }

    @Override
    public void selectObject(Selectable selectable, TouchHandler.TouchPoint touchPoint) {
        Log.e("TAG", "SelectObeject");
        this.touchPoint.set(touchPoint);
        if (selectable != null) {
            selectedIndex = ((BitmapSticker) selectable).id;
            // Selecting a sticker sets the stroke color to 0, fully transparent, so further finger
            // strokes stay invisible until setColor runs again.
            mPaint.setColor(0);
        }
        invalidate();

    }

    @Override
    public void getPosAndScale(Selectable selectable, TouchHandler.ScaleSink scaleSink) {
        Log.e("TAG", "getPosAndScale");
        // Scale example: scaleX 1.2 and scaleY 0.8 pass an averaged scale of 1.0 alongside the
        // per-axis values.
        scaleSink.set(selectable.getCenterX(), selectable.getCenterY(), (this.mode & 2) == 0, (selectable.getScaleX() + selectable.getScaleY()) / 2.0f, (this.mode & 2) != 0, selectable.getScaleX(), selectable.getScaleY(), (this.mode & 1) != 0, selectable.getAngle());
    }

    @Override
    public boolean dragObject(Selectable selectable, TouchHandler.ScaleSink scaleSink, TouchHandler.TouchPoint touchPoint) {
        this.touchPoint.set(touchPoint);
        // setPos reports whether the sticker moved; only then is a redraw requested, and the
        // result goes back to TouchHandler.
        boolean changed = ((BitmapSticker) selectable).setPos(scaleSink);
        this.selectedIndex = ((BitmapSticker) selectable).id;
        if (changed) {
            invalidate();
        }
        return changed;
    }

    /**
     * Every callback returns false; the detector is here to carry doubleTapListener, which
     * configure attaches.
     */
    GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.OnGestureListener() {

        public boolean onDown(MotionEvent event) {
            return false;
        }

        public void onShowPress(MotionEvent e) {
        }

        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        public void onLongPress(MotionEvent e) {

        }

        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
    });
    GestureDetector.SimpleOnGestureListener doubleTapListener = new GestureDetector.SimpleOnGestureListener() {
        public boolean onDoubleTap(MotionEvent e) {

            // With selectedIndex at -1, or an id no longer present, get returns null, and the
            // NullPointerException below is caught so the tap is reported as unhandled.
            Selectable selectable = objects.get(selectedIndex);

            try {

                selectable.handleDoubleTap(e.getX(),
                                e.getY(),
                                selectable.getScaleX(),
                                selectable.getScaleY(),
                                selectable.getAngle(),
                                selectable.getDisplayWidth(),
                                selectable.getDisplayHeight());


            } catch (NullPointerException ex) {
                return false;
            }
            return true;

        }
    };
}

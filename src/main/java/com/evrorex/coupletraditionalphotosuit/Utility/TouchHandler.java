package com.evrorex.coupletraditionalphotosuit.Utility;

import android.view.MotionEvent;

/**
 * Turns touches into moves of the object under the finger: one finger drags it, two fingers scale
 * it by the change of their spacing and turn it by the change of their angle.
 */
public class TouchHandler<T> {

    public interface TouchListener<T> {

        /** The object under the point, or null. */
        T getSelectableObject(TouchPoint touchPoint);

        void selectObject(T object, TouchPoint touchPoint);

        /** Puts the object's current centre, scale and angle into the sink. */
        void getPosAndScale(T object, ScaleSink scaleSink);

        /** Applies the sink to the object; answers whether it changed. */
        boolean dragObject(T object, ScaleSink scaleSink, TouchPoint touchPoint);

        boolean isTouchAllowed(TouchPoint touchPoint, T object);
    }

    public static class TouchPoint {
        private float x, y;

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        public void set(TouchPoint other) {
            x = other.x;
            y = other.y;
        }
    }

    public static class ScaleSink {
        private float x, y, scale, scaleX, scaleY, angle;
        private boolean updateScale, updateScaleXY, updateAngle;

        public void set(float x, float y, boolean updateScale, float scale, boolean updateScaleXY, float scaleX, float scaleY, boolean updateAngle, float angle) {
            this.x = x;
            this.y = y;
            this.updateScale = updateScale;
            this.scale = scale;
            this.updateScaleXY = updateScaleXY;
            this.scaleX = scaleX;
            this.scaleY = scaleY;
            this.updateAngle = updateAngle;
            this.angle = angle;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        public float getScale() {
            return scale;
        }

        public float getScaleX() {
            return scaleX;
        }

        public float getScaleY() {
            return scaleY;
        }

        public float getAngle() {
            return angle;
        }

        public boolean isUpdateScale() {
            return updateScale;
        }

        public boolean isUpdateScaleXY() {
            return updateScaleXY;
        }

        public boolean isUpdateAngle() {
            return updateAngle;
        }
    }

    private final TouchListener<T> listener;
    private final TouchPoint touchPoint = new TouchPoint();
    private final ScaleSink start = new ScaleSink();
    private final ScaleSink current = new ScaleSink();
    private T selected;
    private int pointerCount;
    private float startX, startY, startSpacing, startAngle;

    public TouchHandler(TouchListener<T> listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        int count = Math.min(event.getPointerCount(), 2);
        // With two fingers the gesture follows their midpoint.
        touchPoint.x = count == 2 ? (event.getX(0) + event.getX(1)) / 2f : event.getX();
        touchPoint.y = count == 2 ? (event.getY(0) + event.getY(1)) / 2f : event.getY();
        if (action == MotionEvent.ACTION_DOWN) {
            selected = listener.getSelectableObject(touchPoint);
            if (selected != null) {
                listener.selectObject(selected, touchPoint);
            }
            pointerCount = 0;
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            selected = null;
        }
        if (selected == null) {
            return true;
        }
        float spacing = count == 2 ? (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1)) : 0f;
        float angle = count == 2 ? (float) Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)) : 0f;
        if (count != pointerCount) {
            // A finger came or went: start afresh from the object's current state.
            listener.getPosAndScale(selected, start);
            pointerCount = count;
            startX = touchPoint.x;
            startY = touchPoint.y;
            startSpacing = spacing;
            startAngle = angle;
        } else if (action == MotionEvent.ACTION_MOVE) {
            float factor = count == 2 && startSpacing > 0f ? spacing / startSpacing : 1f;
            current.set(start.x + touchPoint.x - startX, start.y + touchPoint.y - startY,
                    start.updateScale, start.scale * factor,
                    start.updateScaleXY, start.scaleX * factor, start.scaleY * factor,
                    start.updateAngle, start.angle + angle - startAngle);
            listener.dragObject(selected, current, touchPoint);
        }
        return true;
    }
}

package com.evrorex.coupletraditionalphotosuit.Utility;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

/**
 * A bitmap drawn at its centre, scale and angle on PhotoSortrView.
 */
public class BitmapSticker implements Selectable {

    public int id;
    private Bitmap bitmap;
    private final int displayWidth, displayHeight;
    private float centerX, centerY, scaleX = 1f, scaleY = 1f, angle;

    public BitmapSticker(Bitmap bitmap, Resources resources, int id) {
        this.bitmap = bitmap;
        this.id = id;
        this.displayWidth = resources.getDisplayMetrics().widthPixels;
        this.displayHeight = resources.getDisplayMetrics().heightPixels;
    }

    /** Centres the bitmap on (centerX, centerY), scaled to fit width x height. */
    @Override
    public void load(Context context, float centerX, float centerY, int width, int height) {
        this.centerX = centerX;
        this.centerY = centerY;
        scaleX = scaleY = Math.min(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
        angle = 0f;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.translate(centerX, centerY);
        canvas.rotate((float) Math.toDegrees(angle));
        canvas.scale(scaleX, scaleY);
        canvas.drawBitmap(bitmap, -bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f, null);
        canvas.restore();
    }

    @Override
    public boolean contains(float x, float y) {
        // The point turned back by the angle around the centre, in the bitmap's unscaled units.
        double cos = Math.cos(-angle), sin = Math.sin(-angle);
        double dx = x - centerX, dy = y - centerY;
        double localX = (dx * cos - dy * sin) / scaleX, localY = (dx * sin + dy * cos) / scaleY;
        return Math.abs(localX) <= bitmap.getWidth() / 2f && Math.abs(localY) <= bitmap.getHeight() / 2f;
    }

    /** Takes centre, scale and angle from the sink; answers whether anything changed. */
    public boolean setPos(TouchHandler.ScaleSink sink) {
        float newScaleX = sink.isUpdateScaleXY() ? sink.getScaleX() : sink.isUpdateScale() ? sink.getScale() : scaleX;
        float newScaleY = sink.isUpdateScaleXY() ? sink.getScaleY() : sink.isUpdateScale() ? sink.getScale() : scaleY;
        float newAngle = sink.isUpdateAngle() ? sink.getAngle() : angle;
        boolean changed = sink.getX() != centerX || sink.getY() != centerY || newScaleX != scaleX || newScaleY != scaleY || newAngle != angle;
        centerX = sink.getX();
        centerY = sink.getY();
        scaleX = newScaleX;
        scaleY = newScaleY;
        angle = newAngle;
        return changed;
    }

    /** Mirrors the bitmap left to right, keeping centre, scale and angle. */
    @Override
    public void handleDoubleTap(float x, float y, float scaleX, float scaleY, float angle, int displayWidth, int displayHeight) {
        Matrix mirror = new Matrix();
        mirror.preScale(-1f, 1f);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mirror, true);
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.angle = angle;
    }

    @Override
    public float getCenterX() {
        return centerX;
    }

    @Override
    public float getCenterY() {
        return centerY;
    }

    @Override
    public float getScaleX() {
        return scaleX;
    }

    @Override
    public float getScaleY() {
        return scaleY;
    }

    @Override
    public float getAngle() {
        return angle;
    }

    @Override
    public int getDisplayWidth() {
        return displayWidth;
    }

    @Override
    public int getDisplayHeight() {
        return displayHeight;
    }
}

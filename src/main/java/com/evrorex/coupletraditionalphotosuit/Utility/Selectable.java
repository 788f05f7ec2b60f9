package com.evrorex.coupletraditionalphotosuit.Utility;

import android.content.Context;
import android.graphics.Canvas;

/**
 * An object on PhotoSortrView that can be picked, moved, scaled, turned and mirrored.
 */
public interface Selectable {

    void load(Context context, float centerX, float centerY, int width, int height);

    void draw(Canvas canvas);

    boolean contains(float x, float y);

    float getCenterX();

    float getCenterY();

    float getScaleX();

    float getScaleY();

    /** In radians. */
    float getAngle();

    int getDisplayWidth();

    int getDisplayHeight();

    void handleDoubleTap(float x, float y, float scaleX, float scaleY, float angle, int displayWidth, int displayHeight);
}

package com.evrorex.coupletraditionalphotosuit.Utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A sticker on the editor's canvas: its bitmap centred on (x, y), dragged by a finger, with a
 * frame line, a delete control and a corner handle that scales and turns it.
 */
public class StickerLayout extends RelativeLayout {

    private static final int CONTROL_SIZE = 48;
    private final ImageView image;
    private final TextView deleteControl, turnControl;
    private float grabX, grabY, startDistance, startAngle, startScale, startRotation;

    public StickerLayout(Context context, Bitmap bitmap, int x, int y) {
        super(context);
        int half = CONTROL_SIZE / 2;
        setLayoutParams(new ViewGroup.LayoutParams(bitmap.getWidth() + CONTROL_SIZE, bitmap.getHeight() + CONTROL_SIZE));
        setX(x - bitmap.getWidth() / 2f - half);
        setY(y - bitmap.getHeight() / 2f - half);

        image = new ImageView(context);
        image.setImageBitmap(bitmap);
        GradientDrawable frame = new GradientDrawable();
        frame.setStroke(2, Color.WHITE);
        image.setBackground(frame);
        LayoutParams imageParams = new LayoutParams(bitmap.getWidth(), bitmap.getHeight());
        imageParams.setMargins(half, half, half, half);
        addView(image, imageParams);

        deleteControl = control(context, "Del", Color.rgb(198, 40, 40), ALIGN_PARENT_LEFT);
        deleteControl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ViewGroup) getParent()).removeView(StickerLayout.this);
            }
        });
        turnControl = control(context, "Turn", Color.rgb(21, 101, 192), ALIGN_PARENT_RIGHT);
        turnControl.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return turn(event);
            }
        });
    }

    private TextView control(Context context, String word, int color, int side) {
        TextView control = new TextView(context);
        control.setText(word);
        control.setTextSize(10);
        control.setTextColor(Color.WHITE);
        control.setBackgroundColor(color);
        control.setGravity(android.view.Gravity.CENTER);
        LayoutParams params = new LayoutParams(CONTROL_SIZE, CONTROL_SIZE);
        params.addRule(side);
        params.addRule(side == ALIGN_PARENT_LEFT ? ALIGN_PARENT_TOP : ALIGN_PARENT_BOTTOM);
        addView(control, params);
        return control;
    }

    public void hideControls() {
        setControlsVisibility(View.INVISIBLE);
    }

    private void setControlsVisibility(int visibility) {
        image.getBackground().setAlpha(visibility == View.VISIBLE ? 255 : 0);
        deleteControl.setVisibility(visibility);
        turnControl.setVisibility(visibility);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The editor's listener closes the panels and hides every sticker's controls.
                performClick();
                setControlsVisibility(View.VISIBLE);
                grabX = event.getRawX() - getX();
                grabY = event.getRawY() - getY();
                break;
            case MotionEvent.ACTION_MOVE:
                setX(event.getRawX() - grabX);
                setY(event.getRawY() - grabY);
                break;
        }
        return true;
    }

    /** Scales by the finger's distance from the centre and turns by its angle around it. */
    private boolean turn(MotionEvent event) {
        float centerX = getX() + getWidth() / 2f, centerY = getY() + getHeight() / 2f;
        int[] parent = new int[2];
        ((View) getParent()).getLocationOnScreen(parent);
        float dx = event.getRawX() - parent[0] - centerX, dy = event.getRawY() - parent[1] - centerY;
        float distance = (float) Math.hypot(dx, dy);
        float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startDistance = distance;
            startAngle = angle;
            startScale = getScaleX();
            startRotation = getRotation();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && startDistance > 0f) {
            setScaleX(startScale * distance / startDistance);
            setScaleY(startScale * distance / startDistance);
            setRotation(startRotation + angle - startAngle);
        }
        return true;
    }
}

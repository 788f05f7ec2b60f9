/*
 * Places a face photo on the editor's PhotoSortrView and checks the gestures on it: a double tap
 * mirrors it, one finger moves it, and two fingers scale and turn it. The face is a 100 by 50
 * bitmap, red on its left half and blue on its right. It is put in AppState before the gallery
 * result is delivered by calling onActivityResult directly. touch and twoFingers share a clock
 * that advances 60 ms per event. drawn renders the face alone so a pixel can be read.
 */
package com.evrorex.coupletraditionalphotosuit.Utility;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.evrorex.coupletraditionalphotosuit.Activity.PreviewActivity;
import com.evrorex.coupletraditionalphotosuit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoSortrViewTest {

    PhotoSortrView view;
    /**
     * Event clock in ms. Each event is 60 later, so the double tap's four events span 180 ms.
     */
    long time = 1000;

    @Test
    public void thePlacedFaceMirrorsOnADoubleTapMovesWithOneFingerScalesAndTurnsWithTwo() {
        AppState.selectedDressIndex = 0;
        PreviewActivity editor = Robolectric.setupActivity(PreviewActivity.class);
        // The male menu item opens a dialog, and its gallery choice leads to the result delivered
        // below.
        shadowOf(editor).clickMenuItem(R.id.male_icon);
        ShadowDialog.getLatestDialog().findViewById(R.id.action_gallery).performClick();
        // a face whose left half is red and right half blue
        AppState.selectedBitmap = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        AppState.selectedBitmap.eraseColor(Color.BLUE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        new Canvas(AppState.selectedBitmap).drawRect(0, 0, 50, 50, red);
        // Request code 10 with RESULT_OK places AppState.selectedBitmap; null data is enough
        // because the bitmap comes from AppState.
        editor.onActivityResult(10, Activity.RESULT_OK, null);

        view = editor.findViewById(R.id.photosortrView);
        BitmapSticker face = (BitmapSticker) view.objects.get(0);
        float cx = view.getWidth() / 2f, cy = view.getHeight() / 2f;
        // The new face is centred horizontally in the view.
        assertEquals(cx, face.getCenterX(), 0.5);
        // fitted to the male placement's box, screenWidth - screenWidth / 30 by the height left
        int sw = PreviewActivity.screenWidth, sh = PreviewActivity.screenHeight;
        // Integer divisions first, then the smaller of the two ratios. On a 320 by 470 screen,
        // width gives (320 - 10) / 100 = 3.1 and height gives (470 - (39 + 53 + 235)) / 50 = 2.86,
        // so fit is 2.86.
        float fit = Math.min((sw - sw / 30) / 100f, (sh - (sh / 12 + sw / 6 + sh / 2)) / 50f);
        assertEquals(fit, face.getScaleX(), 0.001);

        // A point 10 px left of centre lies in the red half before mirroring.
        assertEquals(Color.RED, drawn(face, cx - 10, cy));
        touch(MotionEvent.ACTION_DOWN, cx, cy);
        touch(MotionEvent.ACTION_UP, cx, cy);
        touch(MotionEvent.ACTION_DOWN, cx, cy);
        touch(MotionEvent.ACTION_UP, cx, cy);
        // After the double tap, the same spot shows the blue half.
        assertEquals(Color.BLUE, drawn(face, cx - 10, cy));

        touch(MotionEvent.ACTION_DOWN, cx, cy);
        // One finger dragged by (30, 20) moves the centre by the same amount.
        touch(MotionEvent.ACTION_MOVE, cx + 30, cy + 20);
        assertEquals(cx + 30, face.getCenterX(), 0.01);
        assertEquals(cy + 20, face.getCenterY(), 0.01);

        // The first pair is 40 px apart horizontally with midpoint x at cx + 30; the second is 80
        // px apart vertically with the same midpoint x. The span doubles and the line turns a
        // quarter turn, so scale becomes 2 * fit, the angle becomes π / 2 radians, and centre x
        // stays put.
        twoFingers(cx + 10, cy + 20, cx + 50, cy + 20);
        twoFingers(cx + 30, cy, cx + 30, cy + 80);
        assertEquals(2 * fit, face.getScaleX(), 0.001);
        assertEquals(Math.PI / 2, face.getAngle(), 0.001);
        assertEquals(cx + 30, face.getCenterX(), 0.01);
        touch(MotionEvent.ACTION_UP, cx + 30, cy + 80);

        // a touch that lands on no sticker deselects
        view.selectObject(null, new TouchHandler.TouchPoint());
    }

    private int drawn(BitmapSticker face, float x, float y) {
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Only the face is drawn, onto a fresh view-sized bitmap, so the pixel read belongs to it
        // alone.
        face.draw(new Canvas(shot));
        return shot.getPixel((int) x, (int) y);
    }

    private void touch(int action, float x, float y) {
        time += 60;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
    }

    private void twoFingers(float x0, float y0, float x1, float y1) {
        time += 60;
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        // The pointers get ids 0 and 1, since a new PointerProperties starts at id 0.
        ids[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[0].x = x0;
        at[0].y = y0;
        at[1].x = x1;
        at[1].y = y1;
        // A two-pointer ACTION_MOVE with meta and button state 0, x and y precision 1, and device
        // id, edge flags, source and flags all 0.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
    }
}

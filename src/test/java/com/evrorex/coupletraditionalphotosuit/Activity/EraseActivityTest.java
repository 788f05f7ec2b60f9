/*
 * Drives the eraser screen under Robolectric with native graphics and checks the erase, repaint,
 * undo, redo, reset and done tools by their effect on one mask pixel. Each test puts a red 200 by
 * 600 photo in the shared AppState, builds the activity, and waits until the view's mask bitmap
 * exists. tap picks a tool by sending a down and an up to the button's parent layout. stroke maps
 * mask coordinates to the screen through the view's image matrix before touching, so every stroke
 * crosses mask point (50, 50), the pixel maskPixel reads.
 */
package com.evrorex.coupletraditionalphotosuit.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.evrorex.coupletraditionalphotosuit.Idle;
import com.evrorex.coupletraditionalphotosuit.R;
import com.evrorex.coupletraditionalphotosuit.Utility.AppState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EraseActivityTest {

    /**
     * Rebuilt by open before every test, so no tool choice or history carries over between tests.
     */
    EraseActivity eraser;

    @Before
    public void open() throws Exception {
        // taller than the screen is wide
        AppState.photoBitmap = Bitmap.createBitmap(200, 600, Bitmap.Config.ARGB_8888);
        // Set before the activity is built; the done test later expects the saved result to keep
        // this 600 px height and the red fill.
        AppState.photoBitmap.eraseColor(Color.RED);
        eraser = Robolectric.setupActivity(EraseActivity.class);
        // setupActivity can return before the mask exists, so this waits through Idle, which fails
        // with "timed out" after 250 rounds of 20 ms.
        Idle.until(() -> eraser.eraserView.maskBitmap != null);
    }

    @Test
    public void eraseClearsRepairRestoresUndoAndRedoReplay() {
        // With nothing done yet, both history directions are empty and each answers with its own
        // toast.
        tap(R.id.undo);
        assertEquals("There is no Backward", ShadowToast.getTextOfLatestToast());
        tap(R.id.redo);
        assertEquals("There is no forward", ShadowToast.getTextOfLatestToast());

        // Choosing the eraser also shows the brush-size seek bar layout.
        tap(R.id.earse);
        assertEquals(View.VISIBLE, eraser.findViewById(R.id.seekbarLayout).getVisibility());
        stroke();
        // Erasing clears the mask pixel's alpha, whatever its colour channels hold.
        assertEquals(0, Color.alpha(maskPixel()));
        // Undo brings back the photo's red, and redo clears it again.
        tap(R.id.undo);
        assertEquals(Color.RED, maskPixel());
        tap(R.id.redo);
        assertEquals(0, Color.alpha(maskPixel()));

        // Repaint draws the photo back into the mask along the same stroke.
        tap(R.id.repaint);
        stroke();
        assertEquals(Color.RED, maskPixel());
    }

    @Test
    public void resetAsksFirstAndDoneSavesIntoCropHistory() {
        tap(R.id.earse);
        stroke();
        // Reset asks first, and until the positive button is pressed the erased pixel stays
        // cleared.
        shadowOf(eraser).clickMenuItem(R.id.reset);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(0, Color.alpha(maskPixel()));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Color.RED, maskPixel());
        // Confirming reset also empties the undo history.
        assertTrue(eraser.undoStack.isEmpty());

        shadowOf(eraser).clickMenuItem(R.id.done);
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Couple Traditional Photo Suit/Crop History").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".png"));
        // The edited bitmap keeps the photo's full 600 px height, and (100, 550), far below the
        // stroke, is still red.
        assertEquals(10, shadowOf(eraser).getResultCode());
        assertEquals(600, AppState.editedBitmap.getHeight());
        assertEquals(Color.RED, AppState.editedBitmap.getPixel(100, 550));
        assertTrue(eraser.isFinishing());
    }

    /** A tap on a tool's button, which reaches click() through its LinearLayout. */
    private void tap(int buttonId) {
        View button = eraser.findViewById(buttonId);
        // The touches go to the parent, since its LinearLayout leads to click(). getLeft and
        // getTop are in the parent's coordinates, so each touch lands 2 px inside the button's
        // top-left corner.
        View tool = (View) button.getParent();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            tool.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, button.getLeft() + 2, button.getTop() + 2, 0));
        }
        // Runs whatever the click posted before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    /** A stroke through the mask's (50, 50); the brush sits offsetY above the finger. */
    private void stroke() {
        // Start and end of a horizontal stroke, 40 px long in mask coordinates, centred on (50,
        // 50).
        float[] at = {30, 50, 70, 50};
        // mapPoints overwrites the array with view coordinates. With a matrix that scales by 2 and
        // shifts 10 right, (30, 50) becomes (70, 100).
        eraser.eraserView.imageMatrix.mapPoints(at);
        // Adding offsetY to each finger y brings the brush, drawn offsetY above the finger, onto
        // the mapped points.
        float offset = eraser.eraserView.offsetY;
        // An offscreen 400 by 800 canvas lets the view run its draw pass without a window.
        Canvas screen = new Canvas(Bitmap.createBitmap(400, 800, Bitmap.Config.ARGB_8888));
        touch(MotionEvent.ACTION_DOWN, at[0], at[1] + offset);
        touch(MotionEvent.ACTION_MOVE, (at[0] + at[2]) / 2, at[1] + offset);
        touch(MotionEvent.ACTION_MOVE, at[2], at[3] + offset);
        // The view is drawn after the moves and again after the up, so any mask change made while
        // drawing is done before the asserts.
        eraser.eraserView.draw(screen);
        touch(MotionEvent.ACTION_UP, at[2], at[3] + offset);
        eraser.eraserView.draw(screen);
    }

    private void touch(int action, float x, float y) {
        eraser.eraserView.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    private int maskPixel() {
        return eraser.eraserView.maskBitmap.getPixel(50, 50);
    }
}

package com.evrorex.coupletraditionalphotosuit.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.evrorex.coupletraditionalphotosuit.Idle;
import com.evrorex.coupletraditionalphotosuit.R;
import com.evrorex.coupletraditionalphotosuit.Utility.AppState;
import com.evrorex.coupletraditionalphotosuit.Utility.CropingView;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddFaceTest {

    @Test
    public void aGalleryFaceIsCroppedCutOutErasedAndPlacedOnTheCanvas() throws Exception {
        AppState.selectedDressIndex = 0;
        PreviewActivity editor = Robolectric.setupActivity(PreviewActivity.class);
        shadowOf(editor).clickMenuItem(R.id.female_icon);
        ShadowDialog.getLatestDialog().findViewById(R.id.action_gallery).performClick();
        IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        File photo = new File(Environment.getExternalStorageDirectory(), "face.png");
        Bitmap face = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        face.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            face.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(69, crop.requestCode);
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        // uCrop crops in native code: its output is written where the editor asked for it
        try (FileOutputStream out = new FileOutputStream(PreviewActivity.tempFile)) {
            face.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(editor).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

        IntentForResult select = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(10, select.requestCode);
        SelectionActivity selection = Robolectric.buildActivity(SelectionActivity.class, select.intent).setup().get();
        View outline = selection.findViewById(R.id.croping_view);
        touch(outline, MotionEvent.ACTION_DOWN, 20, 20);
        touch(outline, MotionEvent.ACTION_MOVE, 300, 20);
        touch(outline, MotionEvent.ACTION_MOVE, 300, 300);
        touch(outline, MotionEvent.ACTION_MOVE, 20, 300);
        touch(outline, MotionEvent.ACTION_UP, 20, 300);
        shadowOf(selection).clickMenuItem(R.id.done);
        assertEquals(280, AppState.photoBitmap.getWidth());

        IntentForResult erase = shadowOf(selection).getNextStartedActivityForResult();
        EraseActivity eraser = Robolectric.buildActivity(EraseActivity.class, erase.intent).setup().get();
        Idle.until(() -> eraser.eraserView.maskBitmap != null);
        eraser.findViewById(R.id.earserlinear).performClick();
        touch(eraser.eraserView, MotionEvent.ACTION_DOWN, 5, 200);
        touch(eraser.eraserView, MotionEvent.ACTION_MOVE, 40, 200);
        touch(eraser.eraserView, MotionEvent.ACTION_UP, 40, 200);
        shadowOf(eraser).clickMenuItem(R.id.done);
        shadowOf(selection).receiveResult(erase.intent, shadowOf(eraser).getResultCode(), shadowOf(eraser).getResultIntent());
        assertTrue(selection.isFinishing());
        shadowOf(editor).receiveResult(select.intent, shadowOf(selection).getResultCode(), null);

        View canvas = editor.findViewById(R.id.photosortrView);
        Bitmap shot = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        canvas.draw(new Canvas(shot));
        assertEquals(Color.GREEN, shot.getPixel(canvas.getWidth() / 2, canvas.getHeight() / 2));
    }

    @Test
    public void theCutOutKeepsTheTracedPixelsAndAFeatheredOneStaysAtTheOutline() {
        // red left of x = 30, blue from there on
        Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        new Canvas(photo).drawRect(0, 0, 30, 100, red);
        CropingView outline = new CropingView(RuntimeEnvironment.getApplication());
        outline.setBitmap(photo);
        touch(outline, MotionEvent.ACTION_DOWN, 20, 20);
        touch(outline, MotionEvent.ACTION_MOVE, 80, 20);
        touch(outline, MotionEvent.ACTION_MOVE, 80, 80);
        touch(outline, MotionEvent.ACTION_MOVE, 20, 80);
        Bitmap cut = outline.crop();
        assertEquals(60, cut.getWidth());
        assertEquals(Color.BLUE, cut.getPixel(12, 30));
        outline.setFeather(true);
        assertEquals(60 + 30, outline.crop().getWidth());
    }

    static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }
}

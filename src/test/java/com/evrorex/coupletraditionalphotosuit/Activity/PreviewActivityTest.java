/*
 * Exercises the photo editor screen. The tests cover panels that open one at a time, stickers from
 * the sticker panel, the crop history and typed text, saving and sharing, a failing save, and the
 * exit question. Each test opens the editor through open, which first sets the shared AppState
 * dress index. List items are chosen through pick, which waits until the wanted row is bound. The
 * static PreviewActivity.canvasLayout starts with three children, so a newly added sticker is
 * child 3. assertShows is public because a test in another package calls it.
 */
package com.evrorex.coupletraditionalphotosuit.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.evrorex.coupletraditionalphotosuit.Idle;
import com.evrorex.coupletraditionalphotosuit.R;
import com.evrorex.coupletraditionalphotosuit.Utility.AppState;
import com.evrorex.coupletraditionalphotosuit.Utility.StickerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreviewActivityTest {

    /**
     * Root folder under external storage for the album, crop history and failing-save setups
     * below.
     */
    File appDir = new File(Environment.getExternalStorageDirectory(), "Couple Traditional Photo Suit");

    PreviewActivity open() {
        // AppState is static and outlives each activity, so the index is reset before every
        // launch.
        AppState.selectedDressIndex = 0;
        return Robolectric.setupActivity(PreviewActivity.class);
    }

    @Test
    public void panelsToggleOneAtATimeItemsChangeTheImagesAndTheCanvasClosesThem() throws Exception {
        PreviewActivity editor = open();
        int[] actions = {R.id.action_dresses, R.id.action_bgs, R.id.action_stickers, R.id.action_history};
        int[] panels = {R.id.recycler_sarees, R.id.recycler_bgs, R.id.recycler_stickers, R.id.history_recycler_view};
        // After each action click, that action's panel is visible and the other three are gone.
        for (int a = 0; a < actions.length; a++) {
            editor.findViewById(actions[a]).performClick();
            for (int p = 0; p < panels.length; p++) {
                assertEquals(p == a ? View.VISIBLE : View.GONE, editor.findViewById(panels[p]).getVisibility());
            }
        }
        // A second click on the open panel's action closes it.
        editor.findViewById(R.id.action_history).performClick();
        assertEquals(View.GONE, editor.findViewById(R.id.history_recycler_view).getVisibility());

        // Position 2 shows frame3 and position 1 shows background2, so list positions count from 0
        // while the drawable names count from 1.
        pick(editor, R.id.action_dresses, R.id.recycler_sarees, 2);
        assertShows(editor.findViewById(R.id.dress_image), R.drawable.frame3);
        pick(editor, R.id.action_bgs, R.id.recycler_bgs, 1);
        assertShows(editor.findViewById(R.id.bg_image), R.drawable.background2);

        editor.findViewById(R.id.action_stickers).performClick();
        // A touch down on the canvas area closes the open sticker panel.
        touch(editor.findViewById(R.id.save_block_layout), MotionEvent.ACTION_DOWN, 50, 50);
        assertEquals(View.GONE, editor.findViewById(R.id.recycler_stickers).getVisibility());
    }

    @Test
    public void stickersAreAddedDraggedTurnedHiddenAndDeleted() throws Exception {
        PreviewActivity editor = open();
        pick(editor, R.id.action_stickers, R.id.recycler_stickers, 0);
        // Index 3 is the first child after the canvas's three starting children.
        StickerLayout sticker = (StickerLayout) PreviewActivity.canvasLayout.getChildAt(3);
        assertEquals(View.GONE, editor.findViewById(R.id.recycler_stickers).getVisibility());

        float x = sticker.getX();
        // Moving the finger from (10, 10) to (50, 40) must shift the sticker 40 px right; only x
        // is checked.
        touch(sticker, MotionEvent.ACTION_DOWN, 10, 10);
        touch(sticker, MotionEvent.ACTION_MOVE, 50, 40);
        assertEquals(x + 40, sticker.getX(), 0.01);
        // Child 1 is the delete handle and child 2 the turn handle; delete shows once the sticker
        // has been touched.
        View delete = sticker.getChildAt(1), turn = sticker.getChildAt(2);
        assertEquals(View.VISIBLE, delete.getVisibility());

        int[] parent = new int[2];
        PreviewActivity.canvasLayout.getLocationOnScreen(parent);
        // The sticker's centre on screen is the canvas's screen position plus the sticker's offset
        // and half its size.
        float cx = parent[0] + sticker.getX() + sticker.getWidth() / 2f, cy = parent[1] + sticker.getY() + sticker.getHeight() / 2f;
        // The turn handle moves from 30 px right of the centre to 60 px below it. The distance
        // doubles, which gives scale 2, and the direction turns from 0 to 90 degrees.
        touch(turn, MotionEvent.ACTION_DOWN, cx + 30, cy);
        touch(turn, MotionEvent.ACTION_MOVE, cx, cy + 60);
        assertEquals(2f, sticker.getScaleX(), 0.01);
        assertEquals(90f, sticker.getRotation(), 0.01);

        // Hiding the panels leaves the handles invisible rather than gone; the touch that follows
        // selects the sticker again before delete is clicked.
        PreviewActivity.hideAllPanels();
        assertEquals(View.INVISIBLE, delete.getVisibility());
        touch(sticker, MotionEvent.ACTION_DOWN, 10, 10);
        delete.performClick();
        // Deleting removes the sticker and leaves only the three starting children.
        assertEquals(3, PreviewActivity.canvasLayout.getChildCount());
    }

    @Test
    public void cropHistoryIsListedAndATapAddsItAsASticker() throws Exception {
        File history = new File(appDir, "Crop History");
        history.mkdirs();
        // The source path is relative to the test's working directory. The copy must exist before
        // open, because the history is already listed when setup returns.
        Files.copy(new File("src/main/res/drawable/sticker_1.png").toPath(), new File(history, "1.png").toPath());
        PreviewActivity editor = open();
        assertEquals(1, AppState.cropHistoryPaths.size());
        pick(editor, R.id.action_history, R.id.history_recycler_view, 0);
        assertTrue(PreviewActivity.canvasLayout.getChildAt(3) instanceof StickerLayout);
    }

    @Test
    public void typedTextBecomesATextStickerAndEmptyTextAddsNone() {
        PreviewActivity editor = open();
        editor.findViewById(R.id.action_text).performClick();
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        // The text screen is started for a result with request code 12, and its intent is reused
        // to build that screen here.
        assertEquals(12, started.requestCode);
        TextActivity text = Robolectric.buildActivity(TextActivity.class, started.intent).setup().get();
        ((EditText) text.findViewById(R.id.text_input)).setText("Hello");
        ((LinearLayout) text.findViewById(R.id.color_row)).getChildAt(2).performClick();
        ((LinearLayout) text.findViewById(R.id.font_row)).getChildAt(3).performClick();
        // Done on the text screen returns RESULT_OK and stores the chosen colour and typeface in
        // AppState. Colour row child 2 gives red and font row child 3 gives serif.
        shadowOf(text).clickMenuItem(R.id.done);
        assertEquals(Activity.RESULT_OK, shadowOf(text).getResultCode());
        assertEquals(Color.RED, AppState.textColor);
        assertEquals(Typeface.SERIF, AppState.textTypeface);

        // Feeding that result back adds a text sticker as the fourth canvas child.
        shadowOf(editor).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(text).getResultIntent());
        assertEquals(4, PreviewActivity.canvasLayout.getChildCount());
        // A result that carries only an empty string leaves the count at four.
        shadowOf(editor).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("TADA", ""));
        assertEquals(4, PreviewActivity.canvasLayout.getChildCount());
    }

    @Test
    public void doneSavesTheCanvasAndTheShareScreenSendsIt() {
        PreviewActivity editor = open();
        shadowOf(editor).clickMenuItem(R.id.done);
        // Done writes exactly one file into Saved Album and records its absolute path in
        // AppState.savedImagePath.
        File[] saved = new File(appDir, "Saved Album").listFiles();
        assertEquals(1, saved.length);
        assertEquals(saved[0].getAbsolutePath(), AppState.savedImagePath);
        Intent started = shadowOf(editor).getNextStartedActivity();
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, started).setup().get();
        // The shared image is as wide as save_block_layout, so the canvas is saved at its
        // on-screen width.
        assertEquals(editor.findViewById(R.id.save_block_layout).getWidth(),
                ((BitmapDrawable) ((ImageView) share.findViewById(R.id.share_image)).getDrawable()).getBitmap().getWidth());

        shadowOf(share).clickMenuItem(R.id.share);
        // Share starts a wrapper intent whose EXTRA_INTENT holds the actual send intent.
        Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        // The stream is a content Uri under the package's provider authority, and its path ends
        // with the saved file's name.
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.evrorex.coupletraditionalphotosuit.provider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith(saved[0].getName()));
    }

    @Test
    public void aSaveThatFailsOpensNoShareScreen() throws Exception {
        appDir.mkdirs();
        // a file where the album folder should be
        new File(appDir, "Saved Album").createNewFile();
        // With a plain file where the folder should be, Saved Album cannot be created as a folder,
        // so the save fails.
        PreviewActivity editor = open();
        shadowOf(editor).clickMenuItem(R.id.done);
        // A failed save starts no activity and only shows its toast.
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertEquals("Image not saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backAsksBeforeExitingYesClosesNoStays() {
        PreviewActivity editor = open();
        editor.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Confirm to Exit ?", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        // Item position 1 keeps the editor open, while position 0 finishes it.
        dialog.getListView().performItemClick(null, 1, 1);
        assertFalse(editor.isFinishing());
        editor.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        assertTrue(editor.isFinishing());
    }

    static void pick(PreviewActivity editor, int action, int panel, int position) throws Exception {
        editor.findViewById(action).performClick();
        RecyclerView list = editor.findViewById(panel);
        // Rows are bound only after layout passes that the looper runs, so this retries through
        // Idle for up to 250 rounds of 20 ms.
        Idle.until(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Waits until the view shows the drawable: the colour of its lower middle, where frames have their shape. */
    public static void assertShows(ImageView view, int drawableId) throws Exception {
        // The expected colour comes from decoding the resource itself and sampling (45, 110).
        int color = BitmapFactory.decodeResource(view.getResources(), drawableId).getPixel(45, 110);
        // The image can arrive after setup, so the check repeats until the shown drawable is a
        // BitmapDrawable with the matching colour.
        Idle.until(() -> view.getDrawable() instanceof BitmapDrawable && bottomPixel(((BitmapDrawable) view.getDrawable()).getBitmap()) == color);
    }

    static int bottomPixel(Bitmap shown) {
        // Samples two pixels above the bottom edge at the horizontal middle: for a 100 by 200
        // bitmap, that is (50, 198).
        return shown.getPixel(shown.getWidth() / 2, shown.getHeight() - 2);
    }

    static void touch(View view, int action, float rawX, float rawY) {
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, rawX, rawY, 0);
        // The event goes straight to the view, so no parent offsets it and the given values serve
        // as both its local and its raw coordinates. That is why the turn test passes screen
        // positions.
        view.dispatchTouchEvent(event);
    }
}

/*
 * Fills the saved album folder with copies of a frame PNG and checks the album tab. Rows must be
 * listed newest name first, and a tap must record the file in AppState and start the share screen.
 * An empty folder must show a message instead. openAlbum sets up the main screen, switches to the
 * album tab and runs the main looper so the fragment is in place.
 */
package com.evrorex.coupletraditionalphotosuit.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;

import androidx.recyclerview.widget.RecyclerView;

import com.evrorex.coupletraditionalphotosuit.Activity.MainActivity;
import com.evrorex.coupletraditionalphotosuit.Activity.ShareActivity;
import com.evrorex.coupletraditionalphotosuit.Idle;
import com.evrorex.coupletraditionalphotosuit.R;
import com.evrorex.coupletraditionalphotosuit.Utility.AppState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AlbumFragmentTest {

    File album = new File(Environment.getExternalStorageDirectory(), "Couple Traditional Photo Suit/Saved Album");

    @Test
    public void savedPhotosAreListedNewestFirstAndOpenTheShareScreen() throws Exception {
        album.mkdirs();
        File older = new File(album, "20240101_090000.png");
        File newer = new File(album, "20250101_090000.png");
        // The later-named file is written first, so ordering by write time would not be what puts
        // it at the top.
        for (File f : new File[]{newer, older}) {
            Files.copy(new File("src/main/res/drawable/frame1.png").toPath(), f.toPath());
        }
        MainActivity main = openAlbum();
        RecyclerView list = main.findViewById(R.id.recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        Idle.until(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Position 0 is the later-named file, and tapping it stores that file's absolute path
        // before ShareActivity starts.
        assertEquals(newer.getAbsolutePath(), AppState.savedImagePath);
        assertEquals(ShareActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Rebuilding the fragment's view still gives two rows, not a doubled list.
        assertEquals(2, FrameFragmentTest.reattach(main).getAdapter().getItemCount());
    }

    @Test
    public void anEmptyAlbumSaysSo() {
        // The folder exists but holds no files.
        album.mkdirs();
        openAlbum();
        assertEquals("No Saved Album", ShadowToast.getTextOfLatestToast());
    }

    private MainActivity openAlbum() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.tab_album).performClick();
        // The tab switch commits through the main looper.
        ShadowLooper.idleMainLooper();
        return main;
    }
}

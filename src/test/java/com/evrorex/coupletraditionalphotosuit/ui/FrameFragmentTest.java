/*
 * Checks the frames tab of the main screen. Its grid lists 22 frames, and a tap starts the editor,
 * which shows the tapped frame as its dress. reattach detaches and reattaches the shown fragment
 * to rebuild its view. The album test also uses reattach, so a second build of the view must not
 * grow the list.
 */
package com.evrorex.coupletraditionalphotosuit.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrorex.coupletraditionalphotosuit.Activity.MainActivity;
import com.evrorex.coupletraditionalphotosuit.Activity.PreviewActivity;
import com.evrorex.coupletraditionalphotosuit.Activity.PreviewActivityTest;
import com.evrorex.coupletraditionalphotosuit.Idle;
import com.evrorex.coupletraditionalphotosuit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrameFragmentTest {

    @Test
    public void tappingAFrameOpensTheEditorWithThatFrameAsTheDress() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        RecyclerView grid = main.findViewById(R.id.recycler_view);
        assertEquals(22, grid.getAdapter().getItemCount());
        Idle.until(() -> grid.findViewHolderForAdapterPosition(3) != null);
        // Position 3 is the fourth frame, so the editor is expected to show frame4.
        grid.findViewHolderForAdapterPosition(3).itemView.performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), started.getComponent().getClassName());

        // The editor is built from the intent the tap started.
        PreviewActivity editor = Robolectric.buildActivity(PreviewActivity.class, started).setup().get();
        PreviewActivityTest.assertShows(editor.findViewById(R.id.dress_image), R.drawable.frame4);

        // After the view is rebuilt, the grid still holds 22 items, not a doubled count.
        assertEquals(22, reattach(main).getAdapter().getItemCount());
    }

    /** Destroys and recreates the shown fragment's view, as a return from the back stack does. */
    static RecyclerView reattach(MainActivity main) {
        FragmentManager manager = main.getSupportFragmentManager();
        Fragment shown = manager.findFragmentById(R.id.fragment_container);
        // commitNow runs each transaction at once, so the detach finishes before the attach and
        // the returned list belongs to the new view.
        manager.beginTransaction().detach(shown).commitNow();
        manager.beginTransaction().attach(shown).commitNow();
        return main.findViewById(R.id.recycler_view);
    }
}

/*
 * Launches the main screen and checks three things: the app's image loader is initialised, the
 * frames fragment shows first, and the album and more tabs swap the fragment in the shared
 * container.
 */
package com.evrorex.coupletraditionalphotosuit.Activity;

import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.evrorex.coupletraditionalphotosuit.App_Application;
import com.evrorex.coupletraditionalphotosuit.R;
import com.evrorex.coupletraditionalphotosuit.ui.AlbumFragment;
import com.evrorex.coupletraditionalphotosuit.ui.FrameFragment;
import com.evrorex.coupletraditionalphotosuit.ui.MoreAppsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsFramesAndTabsSwitchFragments() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // The static App_Application.imageLoader must already be initialised once the activity is
        // set up.
        assertTrue(App_Application.imageLoader.isInited());
        assertTrue(shown(activity) instanceof FrameFragment);
        activity.findViewById(R.id.tab_album).performClick();
        // The tab's fragment change goes through the main looper, so the looper is run before the
        // container is read.
        ShadowLooper.idleMainLooper();
        assertTrue(shown(activity) instanceof AlbumFragment);
        activity.findViewById(R.id.tab_more).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(activity) instanceof MoreAppsFragment);
    }

    private static Fragment shown(MainActivity activity) {
        // Returns the fragment now in fragment_container, or null if it holds none.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }
}

/*
 * Checks the more apps tab against a local FeedServer. The tests cover the fetched app lists, the
 * rows with their labels and icons, opening a row's store link, and the no-network case. Before
 * each test, the fragment's three static feed URLs are pointed at the server, and after each test
 * the server is stopped. Rows and icons arrive after the tab switch, so the test waits with Idle
 * instead of asserting at once.
 */
package com.evrorex.coupletraditionalphotosuit.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrorex.coupletraditionalphotosuit.Activity.MainActivity;
import com.evrorex.coupletraditionalphotosuit.Idle;
import com.evrorex.coupletraditionalphotosuit.R;
import com.evrorex.coupletraditionalphotosuit.Utility.AppState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import feeds.FeedServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoreAppsFragmentTest {

    FeedServer server;

    @Before
    public void startFeeds() throws Exception {
        server = new FeedServer();
        // These are static fields, so they are set before the activity is built and apply to every
        // fragment made after.
        MoreAppsFragment.appsUrl = server.base() + "ps1.xml";
        MoreAppsFragment.moreAppsUrl = server.base() + "psmoreapps.xml";
        MoreAppsFragment.updateUrl = server.base() + "psupdate.xml";
    }

    @After
    public void stopFeeds() {
        // Stopped after every test, so each test gets its own server.
        server.stop();
    }

    @Test
    public void listsTheSecondFeedLessThisAppWithIconsAndOpensTheLink() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.tab_more).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Waits until the adapter exists and three rows are laid out.
        Idle.until(() -> list.getAdapter() != null && list.getChildCount() == 3);
        // The loading spinner is hidden once the rows are there.
        assertEquals(View.GONE, activity.findViewById(R.id.progress_loading).getVisibility());
        // fewer than four apps are left after filtering the first feed, so it is kept whole
        assertEquals(4, AppState.mainApps.size());
        assertEquals(2, AppState.moreApps.size());
        // The expected label and icon file for rows 0, 1 and 2, in that order.
        String[] names = {"Festival Greetings", "Wedding Frames", "Photo Collage"};
        String[] icons = {"icon5.png", "icon1.png", "icon3.png"};
        for (int i = 0; i < 3; i++) {
            View item = list.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(names[i], ((TextView) item.findViewById(R.id.label)).getText().toString());
            ImageView icon = item.findViewById(R.id.image);
            // The expected colour comes from decoding the stubs/feeds file of that name.
            int expected = BitmapFactory.decodeFile("stubs/feeds/" + icons[i]).getPixel(16, 16);
            // An icon can arrive after its row, so each one is waited for separately.
            Idle.until(() -> icon.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(10, 10) == expected);
        }
        // Tapping row 1 opens its store page with an ACTION_VIEW intent on a market details Uri.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("market://details?id=com.example.weddingframes", opened.getDataString());
    }

    @Test
    public void withoutNetworkNoFeedIsAskedForAndTheSpinnerHides() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // With no active network reported, the fragment must request no feed at all.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.findViewById(R.id.tab_more).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, activity.findViewById(R.id.progress_loading).getVisibility());
        // The server's request counter stays at zero.
        assertEquals(0, server.requests.get());
    }
}

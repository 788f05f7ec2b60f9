package com.evrorex.coupletraditionalphotosuit.Activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.evrorex.coupletraditionalphotosuit.R;
import com.evrorex.coupletraditionalphotosuit.ui.AlbumFragment;
import com.evrorex.coupletraditionalphotosuit.ui.FrameFragment;
import com.evrorex.coupletraditionalphotosuit.ui.MoreAppsFragment;

/**
 * The launcher: three tabs (frames, album, more apps) over one fragment container.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.tab_frames).setOnClickListener(this);
        findViewById(R.id.tab_album).setOnClickListener(this);
        findViewById(R.id.tab_more).setOnClickListener(this);
        if (savedInstanceState == null) {
            showFragment(new FrameFragment());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tab_frames) {
            showFragment(new FrameFragment());
        } else if (v.getId() == R.id.tab_album) {
            showFragment(new AlbumFragment());
        } else {
            showFragment(new MoreAppsFragment());
        }
    }

    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }
}

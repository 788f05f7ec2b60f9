package com.evrorex.coupletraditionalphotosuit.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrorex.coupletraditionalphotosuit.Activity.MainActivity;
import com.evrorex.coupletraditionalphotosuit.Activity.PreviewActivity;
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
        grid.findViewHolderForAdapterPosition(3).itemView.performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), started.getComponent().getClassName());

        PreviewActivity editor = Robolectric.buildActivity(PreviewActivity.class, started).setup().get();
        ImageView dress = editor.findViewById(R.id.dress_image);
        int frameColor = BitmapFactory.decodeResource(editor.getResources(), R.drawable.frame4).getPixel(45, 110);
        Idle.until(() -> dress.getDrawable() instanceof BitmapDrawable && bottomPixel((BitmapDrawable) dress.getDrawable()) == frameColor);
    }

    static int bottomPixel(BitmapDrawable drawable) {
        return drawable.getBitmap().getPixel(drawable.getBitmap().getWidth() / 2, drawable.getBitmap().getHeight() - 2);
    }
}

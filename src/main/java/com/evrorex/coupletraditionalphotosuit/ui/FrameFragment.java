/*
 * Offers a fixed set of frame images in a two-column grid and opens the preview screen for the one
 * tapped. onViewCreated records the display size in static fields, builds the frame list once per
 * fragment instance and gives both to FrameAdapter. A tap writes the tapped position to
 * AppState.selectedDressIndex and the frame's type to AppState.selectedFrameType before
 * PreviewActivity starts, so those two shared fields carry the choice onward.
 */
package com.evrorex.coupletraditionalphotosuit.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.evrorex.coupletraditionalphotosuit.Activity.PreviewActivity;
import com.evrorex.coupletraditionalphotosuit.App_Application;
import com.evrorex.coupletraditionalphotosuit.R;
import com.evrorex.coupletraditionalphotosuit.Utility.AppState;
import com.evrorex.coupletraditionalphotosuit.model.FrameItem;

import java.util.ArrayList;
import java.util.List;

public class FrameFragment extends Fragment {
    /**
     * Display size in pixels, overwritten on every onViewCreated and shared across instances.
     */
    public static int screenWidth = 0;
    public static int screenHeight = 0;

    private StaggeredGridLayoutManager layoutManager;
    /**
     * Built on the first onViewCreated and reused when the view is recreated.
     */
    List<FrameItem> frames;

    public FrameFragment() {
    }

    /**
     * Returns 22 frames, all of type 0; list order matters because the tapped position, not the
     * drawable id, is what is stored as the selected index, so inserting a frame shifts the index
     * of every frame after it.
     */
    private List<FrameItem> loadFrames() {

        List<FrameItem> result = new ArrayList<FrameItem>();
        result.add(new FrameItem(R.drawable.frame1,0));
        result.add(new FrameItem(R.drawable.frame2,0));
        result.add(new FrameItem(R.drawable.frame3,0));
        result.add(new FrameItem(R.drawable.frame4,0));
        result.add(new FrameItem(R.drawable.frame5,0));
        result.add(new FrameItem(R.drawable.frame6,0));
        result.add(new FrameItem(R.drawable.frame7,0));
        result.add(new FrameItem(R.drawable.frame8,0));
        result.add(new FrameItem(R.drawable.frame9,0));
        result.add(new FrameItem(R.drawable.frame10,0));
        result.add(new FrameItem(R.drawable.frame11,0));
        result.add(new FrameItem(R.drawable.frame12,0));
        result.add(new FrameItem(R.drawable.frame13,0));
        result.add(new FrameItem(R.drawable.frame14,0));
        result.add(new FrameItem(R.drawable.frame15,0));
        result.add(new FrameItem(R.drawable.frame16,0));
        result.add(new FrameItem(R.drawable.frame17,0));
        result.add(new FrameItem(R.drawable.frame18,0));
        result.add(new FrameItem(R.drawable.frame19,0));
        result.add(new FrameItem(R.drawable.frame20,0));
        result.add(new FrameItem(R.drawable.frame21,0));
        result.add(new FrameItem(R.drawable.frame22,0));

        return result;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_frames, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(this.layoutManager);
        if (frames == null) {
            frames = loadFrames();
        }
        // Passes the screen size as the item size; binding turns it into cell dimensions.
        recyclerView.setAdapter(new FrameAdapter(getActivity(), frames, screenWidth, screenHeight));
    }

    public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameViewHolder> {
        private List<FrameItem> frames;
        private int itemWidth;
        private int itemHeight;

        public class FrameViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public RelativeLayout innerLayout;

            public ImageView framePhoto;


            public FrameViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
                innerLayout = (RelativeLayout) itemView.findViewById(R.id.inner_lay);
                framePhoto = (ImageView) itemView.findViewById(R.id.country_photo);
            }

            @Override
            public void onClick(View v) {
                // The position indexes the list from loadFrames, e.g. tapping the third cell
                // stores 2.
                AppState.selectedDressIndex = getAdapterPosition();
                AppState.selectedFrameType = frames.get(getAdapterPosition()).getType();
                Intent intent = new Intent(getActivity(), PreviewActivity.class);
                startActivity(intent);
            }
        }

        public FrameAdapter(Context context, List<FrameItem> frames, int itemWidth, int itemHeight) {
            this.frames = frames;
            this.itemWidth = itemWidth;
            this.itemHeight = itemHeight;
        }

        @Override
        public void onBindViewHolder(FrameViewHolder holder, int position) {

            // Only view type 0 is sized and given an image; a holder of any other type is left as
            // inflated. Every frame built here has type 0.
            switch (holder.getItemViewType()) {
                case 0:
                    // Half the screen width wide and half the height minus a sixth of the width
                    // tall, e.g. on 1080x1920 that is 540 wide and 960 - 180 = 780 tall.
                    holder.innerLayout.getLayoutParams().width = itemWidth / 2;
                    holder.innerLayout.getLayoutParams().height = (itemHeight / 2) - itemWidth / 6;
                    // Builds a drawable-scheme string from the resource id so the shared image
                    // loader can fetch the bundled image.
                    App_Application.imageLoader.displayImage("drawable://" + this.frames.get(position).getImageId(),  holder.framePhoto);
                    return;
                default:
                    return;
            }
        }

        @Override
        public FrameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Both paths inflate the same layout, so the view type does not change the holder's
            // layout.
            switch (viewType) {
                case 0:
                    View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment1item_view, null);

                    return new FrameViewHolder(itemView);
            }
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment1item_view, null);

            return new FrameViewHolder(itemView);

        }

        @Override
        public int getItemCount() {
            return this.frames.size();
        }

        @Override
        public int getItemViewType(int position) {
            int type = this.frames.get(position).getType();
            switch (type) {
                case 0:
                    return 0;
                default:
                    return type;
            }
        }
    }
}

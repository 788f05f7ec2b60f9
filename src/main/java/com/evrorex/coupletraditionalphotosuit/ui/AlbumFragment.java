/*
 * Shows the photos found in a Saved Album folder on external storage as a two-column grid, newest
 * first, and opens the share screen for a tapped photo. onViewCreated reads the display size into
 * static fields, loads the file list once per fragment instance, and hands both to AlbumAdapter,
 * which sizes each cell from the screen size. A tap puts the photo's path in
 * AppState.savedImagePath before ShareActivity is started, so that shared field is how the path
 * travels on.
 */
package com.evrorex.coupletraditionalphotosuit.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.evrorex.coupletraditionalphotosuit.Activity.ShareActivity;
import com.evrorex.coupletraditionalphotosuit.App_Application;
import com.evrorex.coupletraditionalphotosuit.R;
import com.evrorex.coupletraditionalphotosuit.Utility.AppState;
import com.evrorex.coupletraditionalphotosuit.model.PhotoFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AlbumFragment extends Fragment {
    /**
     * Display size in pixels, rewritten by every onViewCreated and shared by all instances of this
     * class.
     */
    public static int screenWidth = 0;
    public static int screenHeight = 0;

    private StaggeredGridLayoutManager layoutManager;
    /**
     * Null until the first onViewCreated; kept afterwards so a recreated view reuses the list
     * instead of rescanning the folder.
     */
    List<PhotoFile> photos;

    public AlbumFragment() {
    }
    /**
     * Creates the app folder if it is missing, then returns absolute paths from its Saved Album
     * subfolder; an empty or unreadable folder yields an empty list plus a toast, and a missing
     * one is created and yields an empty list with no toast.
     */
    private List<PhotoFile> loadSavedPhotos() {
        File savedPhotoDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
        File dir =  new File(savedPhotoDir,"Couple Traditional Photo Suit");
        if(!dir.exists())
            dir.mkdirs();

        savedPhotoDir = new File(dir, "Saved Album");
        List<PhotoFile> pathlist = new ArrayList();
        if (savedPhotoDir.exists()) {
                // list() gives null when the path is not a readable directory, which the next
                // check treats like an empty folder.
                String[] files =savedPhotoDir.list();

            if(files==null || files.length == 0) {
                Toast.makeText(this.getActivity(), "No Saved Album", Toast.LENGTH_SHORT).show();
                return pathlist;
            }

            if (files != null && files.length != 0) {
                // newest files are listed first: the names are save times, so sorted by name is oldest first
                Arrays.sort(files);
                // Walking the sorted array backwards reverses it, e.g. sorted [a, b, c] is added
                // as c, b, a.
                for (int j = files.length - 1; j >= 0; j--) {
                    pathlist.add(new PhotoFile(savedPhotoDir.getAbsolutePath() + File.separator + files[j]));
                }
            }

        } else {
            savedPhotoDir.mkdir();
        }
        return pathlist;

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_album, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(this.layoutManager);
        if (photos == null) {
            photos = loadSavedPhotos();
        }
        // Screen width and height go in as item width and height; the holder derives the cell size
        // from them.
        recyclerView.setAdapter(new AlbumAdapter(getActivity(), photos, screenWidth, screenHeight));
    }

    public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder> {
        private List<PhotoFile> photos;
        private int itemWidth;
        private int itemHeight;

        public class AlbumViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public RelativeLayout innerLayout;
            public ImageView photoImage;

            public AlbumViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
                innerLayout = (RelativeLayout) itemView.findViewById(R.id.inner_lay);
                // Half the screen width per column; height is a third plus an eighth of the screen
                // height with integer division, e.g. 1920 gives 640 + 240 = 880.
                innerLayout.getLayoutParams().width = itemWidth / 2;
                innerLayout.getLayoutParams().height = (itemHeight / 3) + (itemHeight / 8);
                photoImage = (ImageView) itemView.findViewById(R.id.country_photo);
            }

            @Override
            public void onClick(View v) {
                AppState.savedImagePath = photos.get(getAdapterPosition()).getPath();
                Intent intent = new Intent(getActivity(), ShareActivity.class);
                startActivity(intent);
            }
        }


        public AlbumAdapter(Context context, List<PhotoFile> photos, int itemWidth, int itemHeight) {
            this.photos = photos;
            this.itemWidth = itemWidth;
            this.itemHeight = itemHeight;
        }

        @Override
        public void onBindViewHolder(AlbumViewHolder holder, int position) {
            // Prefixes the absolute path with a file scheme so the shared image loader reads it
            // from local storage.
            App_Application.imageLoader.displayImage("file:///" +  photos.get(position).getPath(),  holder.photoImage);
        }

        @Override
        public int getItemCount() {
            return photos.size();
        }

        @Override
        public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment1item_view, null);
            return new AlbumViewHolder(itemView);

        }
    }
}

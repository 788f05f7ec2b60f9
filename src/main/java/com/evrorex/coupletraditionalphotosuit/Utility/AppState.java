package com.evrorex.coupletraditionalphotosuit.Utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evrorex.coupletraditionalphotosuit.R;
import com.evrorex.coupletraditionalphotosuit.model.AppItem;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * State shared between the screens: the face being made (cropped, cut out, erased, placed), the
 * chosen dress, the text sticker's style, the crop history, the last saved image and the app feeds.
 */
public class AppState {

    /** uCrop's result, which SelectionActivity cuts out. */
    public static Bitmap bitmap;
    /** The cut-out that EraseActivity edits. */
    public static Bitmap photoBitmap;
    /** EraseActivity's result. */
    public static Bitmap editedBitmap;
    /** The face that PreviewActivity places on its canvas. */
    public static Bitmap selectedBitmap;

    public static int textColor = Color.BLACK;
    public static Typeface textTypeface = Typeface.DEFAULT;

    /** The frames in FrameFragment's order; selectedDressIndex indexes it. */
    public static int[] dressIds = new int[]{
            R.drawable.frame1, R.drawable.frame2, R.drawable.frame3, R.drawable.frame4, R.drawable.frame5, R.drawable.frame6,
            R.drawable.frame7, R.drawable.frame8, R.drawable.frame9, R.drawable.frame10, R.drawable.frame11,
            R.drawable.frame12, R.drawable.frame13, R.drawable.frame14, R.drawable.frame15, R.drawable.frame16,
            R.drawable.frame17, R.drawable.frame18, R.drawable.frame19, R.drawable.frame20, R.drawable.frame21,
            R.drawable.frame22
    };
    public static int selectedDressIndex;
    public static int selectedFrameType;

    public static ArrayList<String> cropHistoryPaths = new ArrayList<>();
    public static String savedImagePath;

    public static ArrayList<AppItem> mainApps = new ArrayList<>();
    public static ArrayList<AppItem> updateApps = new ArrayList<>();
    public static ArrayList<AppItem> moreApps = new ArrayList<>();
    /** Store ids the feeds never offer: this app's own. */
    public static ArrayList<String> excludedUrls = new ArrayList<>(Arrays.asList("com.evrorex.coupletraditionalphotosuit"));

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}

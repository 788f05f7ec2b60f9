/*
 * Runs a photo-editing screen that stacks a background image, a dress image, a PhotoSortrView
 * holding the user's picture, and movable sticker and text overlays inside canvasLayout. The
 * bottom action buttons toggle one of four horizontal pickers at a time, and the static
 * hideAllPanels closes them all. The male and female menu items open a camera-or-gallery dialog.
 * That choice goes through uCrop into tempFile, then to SelectionActivity (request 10), whose
 * AppState.selectedBitmap is sized into photoSorter according to pendingAction. Text comes back
 * from TextActivity (request 12), and the done item saves a snapshot of canvasLayout as a PNG
 * before opening ShareActivity.
 */
package com.evrorex.coupletraditionalphotosuit.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrorex.coupletraditionalphotosuit.App_Application;
import com.evrorex.coupletraditionalphotosuit.R;
import com.evrorex.coupletraditionalphotosuit.Utility.AppState;
import com.evrorex.coupletraditionalphotosuit.Utility.PhotoSortrView;
import com.evrorex.coupletraditionalphotosuit.Utility.StickerLayout;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Implements OnClickListener for the five bottom action layouts and OnTouchListener for taps on
 * the canvas, so a single instance serves as the listener for all of them.
 */
public class PreviewActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {

    /**
     * These are static so that the static hideAllPanels can reach them. They are assigned in
     * onCreate and stay null until it has run.
     */
    public static RecyclerView sareesRecycler, backgroundsRecycler;
    public static RecyclerView historyRecycler;
    public static RecyclerView stickersRecycler;
    ImageView dressImage, backgroundImage;
    StickerAdapter stickerAdapter;
    DressAdapter dressAdapter;
    BackgroundAdapter backgroundAdapter;
    HistoryAdapter historyAdapter;
    /**
     * Request codes 212 for gallery and 121 for camera. genderIndex is 0 in the male flow and 1 in
     * the female flow and is passed to photoSorter.setPhoto.
     */
    int galleryRequestCode = 212, cameraRequestCode = 121, genderIndex;
    /**
     * captureUri is the file URI of the camera's frame.jpg and is later used as uCrop's source.
     * cropUri is uCrop's destination and is fixed to tempFile in onCreate.
     */
    Uri captureUri, cropUri;
    RelativeLayout actionDressesLayout, actionBackgroundsLayout, actionStickersLayout, actionTextLayout, actionHistoryLayout, recyclerLayout;
    Toolbar toolbar;
    TextView titleText;
    RelativeLayout bottomLayout;
    /**
     * Pixel dimensions of the default display, read once in onCreate and used for every size on
     * this screen and in its adapters and dialogs.
     */
    public static int screenWidth, screenHeight;
    PhotoSortrView photoSorter;
    /**
     * 0 means nothing pending, 1 the female flow and 2 the male flow. The dialog buttons set it,
     * and the request-10 result consumes it and sets it back to 0.
     */
    int pendingAction = 0;
    /**
     * Records which picker is open, so a second tap on the same action button closes it instead of
     * reopening it.
     */
    static boolean sareesShown, backgroundsShown, stickersShown, historyShown;
    /**
     * tempFile receives the cropped image from uCrop. frameFile receives the camera capture at the
     * external storage root.
     */
    public static File tempFile, frameFile;
    /**
     * The container that stickers are added to and that is drawn into the saved bitmap.
     */
    static RelativeLayout canvasLayout;

    /**
     * Resets all four visibility flags, hides the four recyclers, and calls hideControls on every
     * StickerLayout inside canvasLayout. It needs onCreate to have assigned the static views
     * first.
     */
    public static void hideAllPanels() {
        backgroundsShown = false;
        sareesShown = false;
        stickersShown = false;
        historyShown = false;
        backgroundsRecycler.setVisibility(View.GONE);
        sareesRecycler.setVisibility(View.GONE);
        stickersRecycler.setVisibility(View.GONE);
        historyRecycler.setVisibility(View.GONE);
        // Only children of type StickerLayout receive hideControls; the canvas's other children
        // are left as they are.
        for (int i = 0; i < canvasLayout.getChildCount(); i++) {
            if (canvasLayout.getChildAt(i) instanceof StickerLayout) {
                ((StickerLayout) canvasLayout.getChildAt(i)).hideControls();
            }
        }
    }

    /**
     * The 18 background drawables. Index 0 is shown when the screen opens, and BackgroundAdapter
     * lists all of them.
     */
    int[] backgroundIds = new int[]{
            R.drawable.background1, R.drawable.background2, R.drawable.background3, R.drawable.background4, R.drawable.background5, R.drawable.background6,
            R.drawable.background7, R.drawable.background8, R.drawable.background9, R.drawable.background10,
            R.drawable.background11, R.drawable.background12, R.drawable.background13, R.drawable.background14,
            R.drawable.background15, R.drawable.background16, R.drawable.background17, R.drawable.background18

    };

    /**
     * Incremented after each sticker or text view is added, so the added views get ids 0, 1, 2 and
     * so on in order of creation.
     */
    int viewIdCounter = 0;

    /**
     * Draws text at 80 px into a transparent ARGB_8888 bitmap just large enough for it plus
     * margins. The result is placed on the canvas as a StickerLayout.
     */
    public Bitmap createTextBitmap(String text, int foreColor, Typeface font) {

        Paint textPaint = new Paint();
        textPaint.setTextSize(80);
        textPaint.setColor(foreColor);
        textPaint.setTypeface(font);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setShadowLayer(0f, 1f, 1f, Color.BLACK);
        textPaint.setAntiAlias(true);

        // With the baseline at -ascent, the top of the tallest glyph lands on y = 0 and nothing is
        // clipped at the top.
        float baseline = -textPaint.ascent(); // ascent() is negative
        // Text is drawn at x = 0, so all 50 px of extra width sit on the right. If measureText
        // returns 300, the width is 350.
        int width = (int) (textPaint.measureText(text) + 50.0f);
        // The height is ascent plus descent plus 30 px of space below. For an ascent of -74 and a
        // descent of 20, that is 74 + 20 + 30 = 124.
        int height = (int) (baseline + textPaint.descent() + 30.0f);
        // ARGB_8888 keeps the pixels outside the glyphs transparent, so only the text covers the
        // picture beneath it.
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        canvas.drawText(text, 0, baseline, textPaint);
        return image;
    }

    /**
     * The 59 sticker drawables shown by StickerAdapter. A tap decodes the one at the tapped
     * position.
     */
    int[] stickerIds = new int[]{
            R.drawable.sticker_1, R.drawable.sticker_2, R.drawable.sticker_3, R.drawable.sticker_4, R.drawable.sticker_5, R.drawable.sticker_6,
            R.drawable.sticker_7, R.drawable.sticker_8, R.drawable.sticker_9, R.drawable.sticker_10,
            R.drawable.sticker_11, R.drawable.sticker_12, R.drawable.sticker_13, R.drawable.sticker_14,
            R.drawable.sticker_15, R.drawable.sticker_16, R.drawable.sticker_17, R.drawable.sticker_18,
            R.drawable.sticker_19, R.drawable.sticker_20, R.drawable.sticker_21, R.drawable.sticker_22,
            R.drawable.sticker_23, R.drawable.sticker_24, R.drawable.sticker_25, R.drawable.sticker_26,
            R.drawable.sticker_27, R.drawable.sticker_28, R.drawable.sticker_29, R.drawable.sticker_30,
            R.drawable.sticker_31, R.drawable.sticker_32, R.drawable.sticker_33, R.drawable.sticker_34,
            R.drawable.sticker_35, R.drawable.sticker_36, R.drawable.sticker_37, R.drawable.sticker_38,
            R.drawable.sticker_39, R.drawable.sticker_40, R.drawable.sticker_41, R.drawable.sticker_42,
            R.drawable.sticker_43, R.drawable.sticker_44, R.drawable.sticker_45, R.drawable.sticker_46,
            R.drawable.sticker_47, R.drawable.sticker_48, R.drawable.sticker_49, R.drawable.sticker_50,
            R.drawable.sticker_51, R.drawable.sticker_52, R.drawable.sticker_53, R.drawable.sticker_54,
            R.drawable.sticker_55, R.drawable.sticker_56, R.drawable.sticker_57, R.drawable.sticker_58,
            R.drawable.sticker_59
    };

    /**
     * Shows a two-item list: item 0 ("Yes") finishes the activity and item 1 ("No") dismisses the
     * dialog. Both the back key and the toolbar navigation icon route here.
     */
    public void showExitDialog() {
        final String[] items = new String[2];
        items[0] = "Yes";
        items[1] = "No";
        AlertDialog.Builder builder = new AlertDialog.Builder(PreviewActivity.this);
        builder.setTitle("Confirm to Exit ?");

        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (item == 0) {
                    finish();
                } else if (item == 1) {
                    dialog.dismiss();
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A camera result crops frame.jpg through captureUri into cropUri, which is tempFile.
        if (requestCode == cameraRequestCode && resultCode == RESULT_OK) {
            UCrop.Options options = new UCrop.Options();
            // Both the camera and gallery branches give uCrop the same toolbar, status bar and
            // active-widget colours.
            options.setToolbarColor(PreviewActivity.this.getResources().getColor(R.color.black));
            options.setStatusBarColor(PreviewActivity.this.getResources().getColor(R.color.light_black));
            options.setActiveWidgetColor(PreviewActivity.this.getResources().getColor(R.color.colorPrimary));
            UCrop ucrop = UCrop.of(captureUri, cropUri);
            ucrop.withOptions(options);
            ucrop.start(PreviewActivity.this);
        } else if (requestCode == galleryRequestCode && resultCode == RESULT_OK) {
            // The gallery picker returns the chosen image as the intent's data URI, so data must
            // be non-null here.
            Uri uri = data.getData();
            UCrop.Options options = new UCrop.Options();
            options.setToolbarColor(PreviewActivity.this.getResources().getColor(R.color.black));
            options.setStatusBarColor(PreviewActivity.this.getResources().getColor(R.color.light_black));
            options.setActiveWidgetColor(PreviewActivity.this.getResources().getColor(R.color.colorPrimary));
            UCrop ucrop = UCrop.of(uri, cropUri);
            ucrop.withOptions(options);
            ucrop.start(PreviewActivity.this);
        }

        // uCrop's result is matched on RESULT_OK. The cropped image written to tempFile is
        // decoded into AppState.bitmap before SelectionActivity is started with request code 10.
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            // tempFile is static and is created in onCreate. Without it there is nothing to decode
            // and SelectionActivity is not started.
            if (tempFile != null) {
                try {
                    AppState.bitmap = BitmapFactory.decodeFile(tempFile.getAbsolutePath());
                } catch (OutOfMemoryError oe) {
                    Log.e("out of memory", "out of memory");
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 4;

                    AppState.bitmap = BitmapFactory.decodeFile(tempFile.getAbsolutePath(), options);

                }

                // SelectionActivity gets no extras. Its input is AppState.bitmap, and its output
                // is read from AppState.selectedBitmap once request 10 returns.
                startActivityForResult(new Intent(getApplicationContext(), SelectionActivity.class), 10);

            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            Log.e("Image  Error", "****");
            UCrop.getError(data);
        }
        // Request 10 is handled whatever the result code is. Any non-null AppState.selectedBitmap
        // is placed, but only when a dialog choice has left pendingAction at 1 or 2.
        if (requestCode == 10) {
            if (AppState.selectedBitmap != null) {
                // pendingAction 1 is set only by the female dialog's camera and gallery buttons,
                // together with genderIndex 1.
                if (pendingAction == 1) {
                    // Female flow: fitted into screenWidth/2 x screenWidth/2. On a 1080-wide screen
                    // that is 540 x 540.
                    photoSorter.setPhoto(this, AppState.selectedBitmap, screenWidth / 2, screenWidth / 2, genderIndex);
                    pendingAction = 0;
                }
                // The branch above resets pendingAction to 0, so at most one of the two placements
                // runs per result.
                if (pendingAction == 2) {
                    // Male flow: fitted into nearly the screen width. The height is the screen height
                    // minus a twelfth of the height, a sixth of the width and half the height. For
                    // a 1080x1920 screen that is 1920 - (160 + 180 + 960) = 620, with width 1080 -
                    // 36 = 1044.
                    photoSorter.setPhoto(this, AppState.selectedBitmap, screenWidth - screenWidth / 30, screenHeight - ((screenHeight / 12) + (screenWidth / 6) + (screenHeight / 2)), genderIndex);
                    // Resetting means a later request-10 result without a new dialog choice leaves
                    // photoSorter unchanged.
                    pendingAction = 0;
                }
            }
        }
        // TextActivity returns its text in the extra "TADA". An empty string adds nothing, and
        // data with its extras must be present when the result is OK.
        if (requestCode == 12 && resultCode == RESULT_OK) {
            Log.e("here come", "here come");
            if (!data.getExtras().getString("TADA").equalsIgnoreCase("")) {

                // Colour and typeface come from AppState rather than from the result intent.
                Bitmap textBitmap = createTextBitmap(data.getExtras().getString("TADA"), AppState.textColor, AppState.textTypeface);
                // Panels close and the existing stickers' controls are hidden before the new text
                // view is added.
                hideAllPanels();
                // The text bitmap is handed to StickerLayout with screenWidth / 2 for both sizes,
                // so 540 and 540 on a 1080-wide screen, the same as image stickers.
                final RelativeLayout sticker = new StickerLayout(getApplicationContext(), textBitmap, screenWidth / 2, screenWidth / 2);

                canvasLayout.addView(sticker);
                // The id is taken from viewIdCounter and then incremented, so each added view gets
                // the next number.
                sticker.setId(viewIdCounter++);
                // Tapping any added sticker closes the open picker and hides sticker controls,
                // just as touching the bare canvas does.
                sticker.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hideAllPanels();
                    }
                });
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not finish directly; the user must confirm with "Yes" in the exit dialog.
        showExitDialog();

    }


    /**
     * Each of the four picker buttons clears the other three flags, hides their recyclers, and
     * then toggles its own. For example, with dresses open, one tap on backgrounds hides dresses
     * and shows backgrounds, and a second tap hides backgrounds too. The text button closes
     * everything and opens TextActivity instead.
     */
    @Override
    public void onClick(View v) {
        // Separate ifs are used, but v equals at most one action layout, so only one block runs
        // per click.
        if (v == actionDressesLayout) {

            backgroundsShown = false;
            stickersShown = false;
            historyShown = false;
            backgroundsRecycler.setVisibility(View.GONE);
            stickersRecycler.setVisibility(View.GONE);
            historyRecycler.setVisibility(View.GONE);
            if (sareesShown) {
                sareesRecycler.setVisibility(View.GONE);
                sareesShown = false;
            } else {
                sareesRecycler.setVisibility(View.VISIBLE);
                sareesShown = true;
            }

        }
        if (v == actionBackgroundsLayout) {

            sareesShown = false;
            stickersShown = false;
            historyShown = false;
            sareesRecycler.setVisibility(View.GONE);
            stickersRecycler.setVisibility(View.GONE);
            historyRecycler.setVisibility(View.GONE);
            if (backgroundsShown) {
                backgroundsRecycler.setVisibility(View.GONE);
                backgroundsShown = false;
            } else {
                backgroundsRecycler.setVisibility(View.VISIBLE);
                backgroundsShown = true;
            }

        }
        if (v == actionStickersLayout) {

            backgroundsShown = false;
            sareesShown = false;
            historyShown = false;
            backgroundsRecycler.setVisibility(View.GONE);
            sareesRecycler.setVisibility(View.GONE);
            historyRecycler.setVisibility(View.GONE);

            if (stickersShown) {
                stickersRecycler.setVisibility(View.GONE);
                stickersShown = false;
            } else {
                stickersRecycler.setVisibility(View.VISIBLE);
                stickersShown = true;
            }

        }
        if (v == actionTextLayout) {
            hideAllPanels();
            // Request 12 is handled in onActivityResult, which turns the returned text into a
            // sticker.
            startActivityForResult(new Intent(this, TextActivity.class), 12);
        }
        if (v == actionHistoryLayout) {

            backgroundsShown = false;
            stickersShown = false;
            sareesShown = false;
            backgroundsRecycler.setVisibility(View.GONE);
            sareesRecycler.setVisibility(View.GONE);
            stickersRecycler.setVisibility(View.GONE);
            if (historyShown) {
                historyRecycler.setVisibility(View.GONE);
                historyShown = false;
            } else {
                historyRecycler.setVisibility(View.VISIBLE);
                historyShown = true;
            }


        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Stored in static fields so the adapters' view holders can size cells without a reference
        // to this activity.
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar was just called with
        // the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The toolbar's up icon also goes through the exit confirmation rather than navigating
        // away.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showExitDialog();
            }
        });
        titleText = (TextView) findViewById(R.id.toolbar_title);
        titleText.setText("Edit Photo");
        bottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);
        // The bottom action bar is an eighth of the screen height: 240 px on a 1920-high screen.
        bottomLayout.getLayoutParams().height = screenHeight / 8;

        recyclerLayout = (RelativeLayout) findViewById(R.id.recycler_Layout);
        // The picker area is full width and half as tall as the screen is wide: 1080x540 on a
        // 1080-wide screen. That matches the screenWidth / 2 height of the dress and background
        // cells.
        recyclerLayout.getLayoutParams().width = screenWidth;
        recyclerLayout.getLayoutParams().height = screenWidth / 2;
        canvasLayout = (RelativeLayout) findViewById(R.id.save_block_layout);
        // Any touch on the canvas closes pickers and sticker controls, and onTouch returns true so
        // the canvas consumes the event.
        canvasLayout.setOnTouchListener(this);
        backgroundImage = (ImageView) findViewById(R.id.bg_image);
        App_Application.imageLoader.displayImage("drawable://" + backgroundIds[0], backgroundImage);

        dressImage = (ImageView) findViewById(R.id.dress_image);
        // The dress shown at start is the one chosen before this screen, by index into
        // AppState.dressIds.
        App_Application.imageLoader.displayImage("drawable://" + AppState.dressIds[AppState.selectedDressIndex], dressImage);

        photoSorter = (PhotoSortrView) findViewById(R.id.photosortrView);
        actionDressesLayout = (RelativeLayout) findViewById(R.id.action_dresses);
        actionDressesLayout.setOnClickListener(this);
        actionBackgroundsLayout = (RelativeLayout) findViewById(R.id.action_bgs);
        actionBackgroundsLayout.setOnClickListener(this);
        actionStickersLayout = (RelativeLayout) findViewById(R.id.action_stickers);
        actionStickersLayout.setOnClickListener(this);
        actionTextLayout = (RelativeLayout) findViewById(R.id.action_text);
        actionTextLayout.setOnClickListener(this);
        actionHistoryLayout = (RelativeLayout) findViewById(R.id.action_history);
        actionHistoryLayout.setOnClickListener(this);
        sareesRecycler = (RecyclerView) findViewById(R.id.recycler_sarees);
        sareesRecycler.setVisibility(View.GONE);
        // Each recycler gets its own LinearLayoutManager because a RecyclerView layout manager
        // cannot be attached to two RecyclerViews at once.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        sareesRecycler.setLayoutManager(linearLayoutManager);
        sareesRecycler.setItemAnimator(new DefaultItemAnimator());
        dressAdapter = new DressAdapter(this);
        sareesRecycler.setAdapter(dressAdapter);

        stickersRecycler = (RecyclerView) findViewById(R.id.recycler_stickers);
        stickersRecycler.setVisibility(View.GONE);
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        stickersRecycler.setLayoutManager(linearLayoutManager2);
        stickersRecycler.setItemAnimator(new DefaultItemAnimator());
        stickerAdapter = new StickerAdapter(this);
        stickersRecycler.setAdapter(stickerAdapter);

        backgroundsRecycler = (RecyclerView) findViewById(R.id.recycler_bgs);
        backgroundsRecycler.setVisibility(View.GONE);
        LinearLayoutManager linearLayoutManager3 = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        backgroundsRecycler.setLayoutManager(linearLayoutManager3);
        backgroundsRecycler.setItemAnimator(new DefaultItemAnimator());
        backgroundAdapter = new BackgroundAdapter(this);
        backgroundsRecycler.setAdapter(backgroundAdapter);


        historyRecycler = (RecyclerView) findViewById(R.id.history_recycler_view);
        historyRecycler.setVisibility(View.GONE);
        // Cleared before rescanning the folder, so recreating the activity does not add the same
        // paths twice.
        AppState.cropHistoryPaths.clear();

        File root = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
        File appDir = new File(root, "Couple Traditional Photo Suit");
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        // Saved crops are read from "Crop History" under the app folder on external storage. The
        // list is only built if that folder already exists.
        File actionDir = new File(appDir, "Crop History");
        if (actionDir.exists()) {
            String[] fileNames = actionDir.list();
            // File.list returns null on an I/O error or for a non-directory. In that case, or when
            // the folder is empty, the history recycler gets no layout manager or adapter.
            if (fileNames != null && fileNames.length != 0) {

                // Paths are added in the order File.list returns them, which is not sorted.
                for (int i = 0; i < fileNames.length; i++) {
                    AppState.cropHistoryPaths.add(actionDir.getAbsolutePath() + File.separator + fileNames[i]);
                }
                LinearLayoutManager linearLayoutManager4 = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
                historyRecycler.setLayoutManager(linearLayoutManager4);
                historyRecycler.setItemAnimator(new DefaultItemAnimator());
                // The adapter's count is fixed here, so paths added to the list later are not
                // shown by this adapter.
                historyAdapter = new HistoryAdapter(getApplicationContext(), AppState.cropHistoryPaths.size());
                historyRecycler.setAdapter(historyAdapter);


            }


        } else {
            // Creates the folder for next time; with no files there is no history to show now.
            actionDir.mkdir();
        }

        // A temp folder named by the temp_name string resource sits at the external storage root
        // and holds the crop output.
        File folder = new File(Environment.getExternalStorageDirectory() + File.separator + "/" + getString(R.string.temp_name) + File.separator);
        if (!folder.exists()) {
            folder.mkdirs();
        } else {
            folder.delete();
            folder.mkdirs();
        }
        // The name is the current time in milliseconds followed by "temp.jpg", so each onCreate
        // gets a new file. cropUri points at it so uCrop writes there and onActivityResult decodes
        // it.
        tempFile = new File(folder, String.valueOf(System.currentTimeMillis()) + "temp.jpg");
        cropUri = Uri.fromFile(tempFile);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.preview_menu, menu);
        // Returning true shows the inflated preview menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        // The menu ids are checked with separate ifs, and every path ends in the superclass call.
        int id = item.getItemId();


        if (id == R.id.done) {
            // Pickers and sticker controls are hidden before the snapshot is taken.
            hideAllPanels();
            try {


                // The drawing cache is enabled, copied into a new mutable ARGB_8888 bitmap, and
                // then disabled. The copy is taken while caching is still on, so it does not
                // depend on the cache afterwards.
                canvasLayout.setDrawingCacheEnabled(true);
                Bitmap bitmap = canvasLayout.getDrawingCache(true).copy(Bitmap.Config.ARGB_8888, true);
                canvasLayout.setDrawingCacheEnabled(false);
                File root = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
                File appDir = new File(root, "Couple Traditional Photo Suit");
                if (!appDir.exists()) {
                    appDir.mkdirs();
                }
                File actionDir = new File(appDir, "Saved Album");

                if (!actionDir.exists()) {
                    actionDir.mkdirs();
                }
                // The name is the date and time to the second. Two saves in the same second map to
                // the same file, which FileOutputStream replaces.
                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                File file = new File(actionDir.getAbsolutePath() + File.separator + timeStamp + ".png");
                // PNG is lossless, so the quality argument of 100 does not affect the output.
                // Try-with-resources also closes the stream if compress throws.
                try (FileOutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.close();
                }
                // ShareActivity reads AppState.savedImagePath, so it opens only once the image is
                // saved.
                AppState.savedImagePath = file.getAbsolutePath();
                Intent intent = new Intent(this, ShareActivity.class);
                startActivity(intent);

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "Image not saved", Toast.LENGTH_SHORT).show();
            }
        }


        // The male flow sets genderIndex 0 and pendingAction 2, which places the result almost
        // full-width in photoSorter.
        if (id == R.id.male_icon) {
            final Dialog dialog = new Dialog(PreviewActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // A transparent window background lets the layout's own shape show. Being
            // non-cancelable, the dialog is closed only by the cancel layout or by a choice.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.layout_gender_dialog);
            RelativeLayout mainHoldLayout = (RelativeLayout) dialog.findViewById(R.id.main_hold_lay);
            // Sizes for a 1080x1920 screen: the main layout is 972x960, the title 972x180, the
            // cancel button 154x154, and the apps area 972x780 (960 - 180).
            mainHoldLayout.getLayoutParams().width = (screenWidth - (screenWidth / 10));
            mainHoldLayout.getLayoutParams().height = screenHeight / 2;
            RelativeLayout titleLayout = (RelativeLayout) dialog.findViewById(R.id.moreapps_title_lay);
            titleLayout.getLayoutParams().width = (screenWidth - (screenWidth / 10));
            titleLayout.getLayoutParams().height = screenWidth / 6;
            RelativeLayout cancelLayout = (RelativeLayout) dialog.findViewById(R.id.cancel_lay);
            cancelLayout.getLayoutParams().width = screenWidth / 7;
            cancelLayout.getLayoutParams().height = screenWidth / 7;
            cancelLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            RelativeLayout appsLayout = (RelativeLayout) dialog.findViewById(R.id.apps_layout);
            appsLayout.getLayoutParams().width = ((screenWidth) - (screenWidth / 10));
            appsLayout.getLayoutParams().height = (screenHeight / 2) - (screenWidth / 6);

            final ImageButton actionCamera = dialog.findViewById(R.id.action_camera);

            final ImageButton actionGallery = dialog.findViewById(R.id.action_gallery);
            actionCamera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Toast.makeText(getApplicationContext(), "camera", Toast.LENGTH_SHORT).show();
                    genderIndex = 0;
                    pendingAction = 2;
                    // The camera writes to frame.jpg at the external storage root, and captureUri
                    // keeps that file URI for uCrop's source.
                    File folder = new File(Environment.getExternalStorageDirectory() + File.separator);
                    frameFile = new File(folder, "frame.jpg");
                    captureUri = Uri.fromFile(frameFile);
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    if (Build.VERSION.SDK_INT < 24) {
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
                    } else {
                        File file = new File(captureUri.getPath());                 //create path from uri
                        final Uri fileUri = FileProvider.getUriForFile(PreviewActivity.this, getPackageName() + ".provider", file);
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                    }

                    // Lets the camera app access the content URI it is given.
                    takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // If no app handles the capture intent, nothing is launched, but the dialog
                    // still closes and pendingAction stays set.
                    if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                        startActivityForResult(takePictureIntent, cameraRequestCode);
                    }
                    dialog.dismiss();
                }
            });
            actionGallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    genderIndex = 0;
                    pendingAction = 2;
                    Toast.makeText(getApplicationContext(), "gallery", Toast.LENGTH_SHORT).show();
                    // ACTION_PICK on external images returns the chosen image's URI, which
                    // onActivityResult sends on to uCrop.
                    startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), galleryRequestCode);
                    dialog.dismiss();
                }
            });

            dialog.show();

        }

        // Identical to the male dialog except for genderIndex 1 and pendingAction 1, which place
        // the result as a screenWidth / 2 square.
        if (id == R.id.female_icon) {
            final Dialog dialog = new Dialog(PreviewActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.layout_gender_dialog);
            RelativeLayout mainHoldLayout = (RelativeLayout) dialog.findViewById(R.id.main_hold_lay);
            mainHoldLayout.getLayoutParams().width = (screenWidth - (screenWidth / 10));
            mainHoldLayout.getLayoutParams().height = screenHeight / 2;
            RelativeLayout titleLayout = (RelativeLayout) dialog.findViewById(R.id.moreapps_title_lay);
            titleLayout.getLayoutParams().width = (screenWidth - (screenWidth / 10));
            titleLayout.getLayoutParams().height = screenWidth / 6;
            RelativeLayout cancelLayout = (RelativeLayout) dialog.findViewById(R.id.cancel_lay);
            cancelLayout.getLayoutParams().width = screenWidth / 7;
            cancelLayout.getLayoutParams().height = screenWidth / 7;
            cancelLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            RelativeLayout appsLayout = (RelativeLayout) dialog.findViewById(R.id.apps_layout);
            appsLayout.getLayoutParams().width = ((screenWidth) - (screenWidth / 10));
            appsLayout.getLayoutParams().height = (screenHeight / 2) - (screenWidth / 6);

            final ImageButton actionCamera = dialog.findViewById(R.id.action_camera);

            final ImageButton actionGallery = dialog.findViewById(R.id.action_gallery);
            actionCamera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Toast.makeText(getApplicationContext(), "camera", Toast.LENGTH_SHORT).show();
                    genderIndex = 1;
                    pendingAction = 1;
                    File folder = new File(Environment.getExternalStorageDirectory() + File.separator);
                    frameFile = new File(folder, "frame.jpg");
                    captureUri = Uri.fromFile(frameFile);
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    if (Build.VERSION.SDK_INT < 24) {
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
                    } else {
                        File file = new File(captureUri.getPath());                 //create path from uri
                        final Uri fileUri = FileProvider.getUriForFile(PreviewActivity.this, getPackageName() + ".provider", file);
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                    }

                    takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                        startActivityForResult(takePictureIntent, cameraRequestCode);
                    }
                    dialog.dismiss();
                }
            });
            actionGallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    genderIndex = 1;
                    pendingAction = 1;
                    Toast.makeText(getApplicationContext(), "gallery", Toast.LENGTH_SHORT).show();
                    startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), galleryRequestCode);
                    dialog.dismiss();
                }
            });

            dialog.show();
        }

        // The superclass result is returned for every item, including the ones handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v == canvasLayout) {
            hideAllPanels();
        }

        // Returning true consumes every touch delivered to the canvas.
        return true;
    }

    /**
     * Lists backgroundIds as thumbnails; a tap closes the pickers and loads the chosen drawable
     * into backgroundImage. The constructor's context is not kept.
     */
    public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.BackgroundViewHolder> {

        public BackgroundAdapter(Context context) {
        }

        @Override
        public BackgroundViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
            // All three drawable pickers inflate the same sarees_subview cell and differ only in
            // cell size and tap action.
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.sarees_subview, viewGroup, false);
            return new BackgroundViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(BackgroundViewHolder viewHolder, int position) {
            Log.e("v", "" + position);
            // FIT_XY stretches each thumbnail to fill its cell exactly, ignoring its aspect ratio.
            viewHolder.image.setScaleType(ImageView.ScaleType.FIT_XY);
            App_Application.imageLoader.displayImage("drawable://" + backgroundIds[position], viewHolder.image);


        }

        @Override
        public int getItemCount() {
            return backgroundIds.length;
        }

        public class BackgroundViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            RelativeLayout imageLayout;
            ImageView image;

            public BackgroundViewHolder(View itemView) {
                super(itemView);
                imageLayout = (RelativeLayout) itemView.findViewById(R.id.image_lay);
                // Cells are a third of the screen wide by half its width tall, 360x540 on a
                // 1080-wide screen, filling the picker area's height.
                imageLayout.getLayoutParams().width = screenWidth / 3;
                imageLayout.getLayoutParams().height = screenWidth / 2;
                image = (ImageView) itemView.findViewById(R.id.image_icon);
                itemView.setOnClickListener(this);

            }

            @Override
            public void onClick(View v) {
                hideAllPanels();
                // getAdapterPosition gives the current position of the tapped holder, which
                // indexes the same array used in binding.
                App_Application.imageLoader.displayImage("drawable://" + backgroundIds[getAdapterPosition()], backgroundImage);

            }


        }

    }

    /**
     * Lists stickerIds; each tap adds a new StickerLayout, so the same sticker can be placed many
     * times.
     */
    public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {

        public StickerAdapter(Context context) {

        }

        @Override
        public StickerViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.sarees_subview, viewGroup, false);
            return new StickerViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(StickerViewHolder viewHolder, int position) {
            Log.e("v", "" + position);
            viewHolder.image.setScaleType(ImageView.ScaleType.FIT_XY);
            App_Application.imageLoader.displayImage("drawable://" + stickerIds[position], viewHolder.image);

        }

        @Override
        public int getItemCount() {
            return stickerIds.length;
        }

        public class StickerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            RelativeLayout imageLayout;
            ImageView image;

            public StickerViewHolder(View itemView) {
                super(itemView);
                imageLayout = (RelativeLayout) itemView.findViewById(R.id.image_lay);
                // Square cells a quarter of the screen width, 270x270 on a 1080-wide screen, so
                // four fit across.
                imageLayout.getLayoutParams().width = screenWidth / 4;
                imageLayout.getLayoutParams().height = screenWidth / 4;
                image = (ImageView) itemView.findViewById(R.id.image_icon);
                itemView.setOnClickListener(this);

            }

            @Override
            public void onClick(View v) {


                // The sticker is decoded from the resource at full size on every tap, separately
                // from the thumbnail the loader shows.
                Bitmap stickerBitmap = BitmapFactory.decodeResource(getResources(), stickerIds[getAdapterPosition()]);


                hideAllPanels();
                // Each sticker starts with screenWidth / 2 as both size arguments, matching text
                // stickers and crop-history stickers.
                final RelativeLayout sticker = new StickerLayout(getApplicationContext(), stickerBitmap, screenWidth / 2, screenWidth / 2);

                canvasLayout.addView(sticker);
                sticker.setId(viewIdCounter++);
                sticker.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hideAllPanels();
                    }
                });

            }


        }

    }

    /**
     * Lists AppState.dressIds; a tap replaces the image in dressImage. photoSorter and stickers
     * are left unchanged.
     */
    public class DressAdapter extends RecyclerView.Adapter<DressAdapter.DressViewHolder> {

        public DressAdapter(Context context) {

        }

        @Override
        public DressViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.sarees_subview, viewGroup, false);
            return new DressViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(DressViewHolder viewHolder, int position) {
            Log.e("v", "" + position);
            viewHolder.image.setScaleType(ImageView.ScaleType.FIT_XY);
            App_Application.imageLoader.displayImage("drawable://" + AppState.dressIds[position], viewHolder.image);

        }

        @Override
        public int getItemCount() {
            return AppState.dressIds.length;
        }

        public class DressViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            RelativeLayout imageLayout;
            ImageView image;

            public DressViewHolder(View itemView) {
                super(itemView);
                imageLayout = (RelativeLayout) itemView.findViewById(R.id.image_lay);
                // Same 360x540 cell on a 1080-wide screen as the background picker.
                imageLayout.getLayoutParams().width = screenWidth / 3;
                imageLayout.getLayoutParams().height = screenWidth / 2;
                image = (ImageView) itemView.findViewById(R.id.image_icon);
                itemView.setOnClickListener(this);

            }

            @Override
            public void onClick(View v) {
                hideAllPanels();
                App_Application.imageLoader.displayImage("drawable://" + AppState.dressIds[getAdapterPosition()], dressImage);

            }


        }

    }

    /**
     * Shows the files from AppState.cropHistoryPaths, using the count given at construction rather
     * than the list's live size.
     */
    public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> {
        int itemCount;

        public HistoryAdapter(Context context, int cnt) {

            this.itemCount = cnt;

        }

        @Override
        public HistoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycler_view_items, viewGroup, false);
            return new HistoryViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(HistoryViewHolder viewHolder, final int position) {
            // The card size is set on every bind: 270x270 on a 1080-wide screen.
            viewHolder.cardLayout.getLayoutParams().width = screenWidth / 4;
            viewHolder.cardLayout.getLayoutParams().height = screenWidth / 4;
            viewHolder.image.setScaleType(ImageView.ScaleType.FIT_XY);
            App_Application.imageLoader.displayImage("file://" + AppState.cropHistoryPaths.get(position), viewHolder.image);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bitmap cropHistoryImage = null;
                    try {
                        // The first decode, with inJustDecodeBounds, only fills options with the
                        // image size and returns no bitmap. The second decode loads the full image
                        // with default options.
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(AppState.cropHistoryPaths.get(position), options);
                        cropHistoryImage = BitmapFactory.decodeFile(AppState.cropHistoryPaths.get(position), new BitmapFactory.Options());
                    } catch (OutOfMemoryError oe) {
                        Log.e("error", "" + oe.getMessage());
                        Toast.makeText(getApplicationContext(), "something wrong with high resolution image ", Toast.LENGTH_SHORT).show();
                    }
                    if (cropHistoryImage != null) {


                        final RelativeLayout sticker = new StickerLayout(getApplicationContext(), cropHistoryImage, screenWidth / 2, screenWidth / 2);

                        canvasLayout.addView(sticker);
                        sticker.setId(viewIdCounter++);
                        sticker.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                hideAllPanels();
                            }
                        });
                        // Rebinds the history items after a sticker has been added.
                        notifyDataSetChanged();

                    }
                    // Runs whether or not the decode succeeded, so the history picker always
                    // closes after a tap.
                    hideAllPanels();

                }
            });
        }


        @Override
        public int getItemCount() {
            return itemCount;
        }


        /**
         * Holds the card whose size is set in onBindViewHolder and the image the loader fills. It
         * has no click handling of its own; the listener is attached during binding.
         */
        public class HistoryViewHolder extends RecyclerView.ViewHolder {

            public ImageView image;
            RelativeLayout cardLayout;


            public HistoryViewHolder(View itemView) {
                super(itemView);
                cardLayout = (RelativeLayout) itemView.findViewById(R.id.cardview1);
                image = (ImageView) itemView.findViewById(R.id.gridImage);


            }


        }

    }


}

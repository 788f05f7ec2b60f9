/*
 * Sets up process-wide services when the app starts. It preloads AsyncTask, starts the Mobile Ads
 * SDK with the app id from resources, and configures the Universal Image Loader singleton, which
 * it keeps in a static field for other code to use.
 */
package com.evrorex.coupletraditionalphotosuit;

import android.app.Application;

import com.google.android.gms.ads.MobileAds;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class App_Application extends Application {

    public static ImageLoader imageLoader;

    @Override
    public void onCreate() {
        super.onCreate();

        // Load the AsyncTask class early
        try {
            // Any failure to load the class is ignored.
            Class.forName("android.os.AsyncTask");
        }catch(final Throwable ignored) {
        }

        // init Admob..
        MobileAds.initialize(this, this.getResources().getString(R.string.Admob_appID));

        imageLoader = ImageLoader.getInstance();
        // The launcher icon stands in while an image loads, for empty URIs and on failure, and
        // images are cached both in memory and on disk.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.ic_launcher)
                .showImageForEmptyUri(R.mipmap.ic_launcher)
                .showImageOnFail(R.mipmap.ic_launcher)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(false)
                .build();

        // Both caches are capped at 50 MB, decoding uses five threads, and only one size of each
        // image stays in memory.
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .defaultDisplayImageOptions(options)
                .diskCacheSize(50 * 1024 * 1024)
                .memoryCacheSize(50 * 1024 * 1024)
                .threadPoolSize(5)
                .denyCacheImageMultipleSizesInMemory()
                .build();

        imageLoader.init(configuration);

    }
}

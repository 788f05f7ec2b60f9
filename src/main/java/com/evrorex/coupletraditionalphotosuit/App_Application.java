package com.evrorex.coupletraditionalphotosuit;

import android.app.Application;

import c.c.a.b.c_2;
import c.c.a.b.d_2;
import c.c.a.b.e_2;

import com.google.android.gms.ads.h;

public class App_Application extends Application {

    public static d_2 imageLoader;

    @Override
    public void onCreate() {
        super.onCreate();

        // Load the AsyncTask class early
        try {
            // Referencing AsyncTask here forces its class to load and initialise on the main
            // thread before anything else can touch it; any failure is ignored.
            Class.forName("android.os.AsyncTask");
        }catch(final Throwable ignored) {
        }

        // init Admob..
        h.a(this, this.getResources().getString(R.string.Admob_appID));

        imageLoader = d_2.b();
        c_2 options = new c_2.b_2()
                .a(R.mipmap.ic_launcher)
                .b(R.mipmap.ic_launcher)
                .c(R.mipmap.ic_launcher)
                .a(true).c(true).b(false)
                .a();

        // Disk and memory caches are each capped at 50 * 1024 * 1024 = 52,428,800 bytes (50 MB).
        e_2 configuration = new e_2.b_2(getApplicationContext())
                .a(options)
                .b(50 * 1024 * 1024)
                .a(50 * 1024 * 1024)
                .c(5)
                .b()
                .a();

        // The loader must be configured before any other code uses imageLoader.
        imageLoader.a(configuration);

    }
}

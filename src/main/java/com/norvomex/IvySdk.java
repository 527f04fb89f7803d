/*
 * Copies a creative from its url into a temp file on one shared background thread and gives the
 * callback the local path, or a failure, on the main thread. Because fetcher runs one task at a
 * time, fetches finish in the order they were queued and creativePaths is never used by two
 * threads at once. The tests rely on this when they wait for an empty task on fetcher.
 */
package com.norvomex;

import android.os.Handler;
import android.os.Looper;

import vendor.sdk.creative.CreativeCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches creatives (videos, button images) to local files. Each url is fetched once per process on
 * one background thread, and the callback is answered on the main thread.
 */
public class IvySdk {
    public static final ExecutorService fetcher = Executors.newSingleThreadExecutor();
    /** Local path of each url fetched so far; only the fetcher thread touches it. */
    public static final HashMap<String, String> creativePaths = new HashMap<String, String>();

    public static void getCreativePath(final String url, final CreativeCallback callback) {
        fetcher.execute(new Runnable() {
            @Override
            public void run() {
                final String path = fetch(url);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (path == null) callback.onFail();
                        else callback.onSuccess(path);
                    }
                });
            }
        });
    }

    /** The local path of the creative at url (http, https or file), or null when it can't be read. */
    public static String fetch(String url) {
        String path = creativePaths.get(url);
        // A recorded path whose file has since been deleted is ignored, and the url is downloaded
        // again into a new temp file.
        if (path != null && new File(path).exists()) return path;
        File file = null;
        try {
            // java.io.tmpdir is the app's cache folder on Android.
            file = File.createTempFile("creative", null);
            try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            }
            creativePaths.put(url, file.getPath());
            return file.getPath();
        } catch (Exception e) {
            // The temp file is made before the url is parsed, so even an empty url creates one. A
            // failure at any step deletes the partly written file and records nothing.
            if (file != null) file.delete();
            return null;
        }
    }
}

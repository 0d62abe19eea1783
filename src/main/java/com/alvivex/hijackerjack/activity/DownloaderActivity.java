/*
 * Fetches the expansion file on a background thread started in onCreate, while the base class
 * plays the looping background video under the DownloaderView. The thread streams the HTTP
 * response into a temporary file and reports whole percentages to the view. When the copy
 * completes it swaps that file in for any old expansion file. The volatile cancelled flag, set in
 * onDestroy, stops the copy loop and skips both the rename and the final view update. The outcome
 * goes to the view on the UI thread: progress 100 or an error text, then setFinished.
 */
package com.alvivex.hijackerjack.activity;

import android.os.Bundle;

import com.alvivex.hijackerjack.view.DownloaderView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.welvaren.base.gui.view.CustomView;

/**
 * Fetches the expansion file into the OBB folder, showing the progress on a DownloaderView over a
 * looping background video. The view's START then opens the game or the menu.
 */
public class DownloaderActivity extends CustomExoVideoActivity {

    /**
     * Name that the completed download is renamed to inside getObbDir().
     */
    public static final String OBB_FILE_NAME = "main.21.com.alvivex.hijackerjack.obb";

    /** Address of the expansion file; the system property hijack.download.url overrides it. */
    public static String downloadUrl = System.getProperty("hijack.download.url",
            "http://127.0.0.1:8080/" + OBB_FILE_NAME);

    private DownloaderView downloaderView;
    /**
     * Written on the UI thread in onDestroy and read by the download thread, hence volatile.
     */
    private volatile boolean cancelled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The network work runs off the UI thread, so onCreate returns at once.
        new Thread(new Runnable() {

            @Override
            public void run() {
                download();
            }
        }, "Expansion downloader").start();
    }

    @Override
    protected boolean isLooping() {
        return true;
    }

    @Override
    protected CustomView createCustomView() {
        downloaderView = new DownloaderView(this);
        return downloaderView;
    }

    @Override
    protected String getVideoFileName() {
        return "settings_bg_o.mp4";
    }

    @Override
    protected void onDestroy() {
        cancelled = true;
        super.onDestroy();
    }

    /**
     * Writes to a dot-free name first, which the OBB scan skips, and renames it when complete.
     */
    private void download() {
        File obbDir = getObbDir();
        File partFile = new File(obbDir, "download");
        boolean success = false;
        try {
            obbDir.mkdirs();
            HttpURLConnection connection = (HttpURLConnection) new URL(downloadUrl).openConnection();
            // 15 seconds to connect and 15 seconds per read. A timeout throws, which leads to the
            // failure path below.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            try {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + connection.getResponseCode() + " from " + downloadUrl);
                }
                // -1 when the server sends no length; the bar then stays empty until the end.
                long length = connection.getContentLength();
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(partFile);
                try {
                    byte[] buffer = new byte[64 * 1024];
                    long done = 0;
                    int shown = -1;
                    int read;
                    // cancelled is checked before each read, so after onDestroy at most the read
                    // in progress completes.
                    while (!cancelled && (read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        done += read;
                        if (length > 0) {
                            // done is a long, so done * 100 cannot overflow. Example: 3 MB done of
                            // 12 MB gives 25.
                            int percent = (int) (done * 100 / length);
                            // Only a change in the whole percent reaches the view. A 64 KB chunk
                            // adding less than one percent sends nothing.
                            if (percent != shown) {
                                shown = percent;
                                downloaderView.setProgress(percent);
                            }
                        }
                    }
                } finally {
                    out.close();
                    in.close();
                }
            } finally {
                connection.disconnect();
            }
            if (!cancelled) {
                File obbFile = new File(obbDir, OBB_FILE_NAME);
                // The old file is removed first so the rename does not meet an existing target.
                obbFile.delete();
                success = partFile.renameTo(obbFile);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Covers an HTTP error, an exception, cancellation and a failed rename, so no partial file
        // is left behind.
        if (!success) {
            partFile.delete();
        }
        // When cancelled, the activity is being destroyed, so no result is shown.
        if (!cancelled) {
            final boolean result = success;
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (result) {
                        downloaderView.setProgress(100);
                    } else {
                        downloaderView.showInfo("Download failed!");
                    }
                    downloaderView.setFinished(result);
                }
            });
        }
    }

}

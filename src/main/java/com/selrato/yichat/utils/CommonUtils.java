/*
 * Shows short toasts and one shared progress dialog, and downloads a video over OkHttp into the
 * cache's video folder. loadVideoFromService shows the dialog, queues the request, streams the
 * reply to a file and sends every outcome through done. On the UI thread, done closes the dialog
 * and calls either completed with the local path or error. The dialog sits in one static field, so
 * showDialogNumal closes any earlier one first, and a later call replaces an earlier call's
 * dialog.
 */
package com.selrato.yichat.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import cn.rongcloud.im.net.ServerSetting;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class CommonUtils {
    private static final OkHttpClient client = new OkHttpClient();
    private static ProgressDialog dialog;

    public interface CallBack {
        void error();

        void completed(String localPath);
    }

    public static void showToastShort(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showDialogNumal(Activity activity, String message) {
        cencelDialog();
        dialog = new ProgressDialog(activity);
        dialog.setMessage(message);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public static void cencelDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    /**
     * Downloads a video into the app's cache and hands its local path to the callback on the UI thread.
     */
    public static void loadVideoFromService(final Activity activity, String url, final CallBack callBack) {
        // An empty or null URL fails at once, on the caller's thread and before any dialog is
        // shown.
        if (url == null || url.isEmpty()) {
            callBack.error();
            return;
        }
        final File file = new File(new File(activity.getCacheDir(), "video"), url.substring(url.lastIndexOf("/") + 1));
        showDialogNumal(activity, "正在加载视频...");
        // OkHttp runs both callbacks on its own thread, which is why each result goes through
        // done.
        client.newCall(new Request.Builder().url(ServerSetting.apply(url)).build()).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                done(activity, callBack, null);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                try (Response r = response) {
                    // A failed status, a missing body or a video folder that can't be made all
                    // take the same error path.
                    if (!r.isSuccessful() || r.body() == null || !(file.getParentFile().isDirectory() || file.getParentFile().mkdirs())) {
                        throw new IOException("video not loaded");
                    }
                    try (InputStream in = r.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                    }
                    // Reached only after the inner try has closed both streams, so the file is
                    // complete when its path is handed on.
                    done(activity, callBack, file.getAbsolutePath());
                } catch (IOException e) {
                    done(activity, callBack, null);
                }
            }
        });
    }

    private static void done(Activity activity, final CallBack callBack, final String path) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cencelDialog();
                if (path == null) {
                    callBack.error();
                } else {
                    callBack.completed(path);
                }
            }
        });
    }
}

package cn.rongcloud.im.utils;

import android.widget.Toast;

import cn.rongcloud.im.XunmiApp;

/**
 * Toasts through the application context, shown on the calling (main) thread.
 */
public class ToastUtils {
    public static void showToast(String text) {
        Toast.makeText(XunmiApp.getApplication(), text, Toast.LENGTH_SHORT).show();
    }

    /** duration: 0 short, 1 long (Toast's own values). */
    public static void showToast(int resId, int duration) {
        Toast.makeText(XunmiApp.getApplication(), resId, duration).show();
    }
}

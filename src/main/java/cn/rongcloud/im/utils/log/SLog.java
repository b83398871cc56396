/*
 * Passes error messages unchanged to Android's Log.e under the given tag.
 */
package cn.rongcloud.im.utils.log;

import android.util.Log;

/** The app's log. */
public class SLog {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}

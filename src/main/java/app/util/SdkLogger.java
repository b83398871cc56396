/*
 * Static helpers that write error and info lines to the Android log under one shared tag.
 */
package app.util;

import android.util.Log;

public class SdkLogger {
    private static final String TAG = "ManGoWakeUpSDK";

    public static void logError(String info) {
        Log.e(TAG, info);
    }

    public static void logInfo(String info) {
        Log.i(TAG, info);
    }

    /**
     * The tag-taking overloads use the caller's tag instead of TAG.
     */
    public static void logError(String tag, String info) {
        Log.e(tag, info);
    }

    public static void logInfo(String tag, String info) {
        Log.i(tag, info);
    }
}

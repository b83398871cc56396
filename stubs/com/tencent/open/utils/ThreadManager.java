// Stand-in for the QQ SDK's com.tencent.open.utils.ThreadManager (the QQ SDK is served by no registry
// here): the handler of the main thread, where the SDK's calls are made.
package com.tencent.open.utils;

import android.os.Handler;
import android.os.Looper;

public final class ThreadManager {
    private static Handler mainHandler;

    private ThreadManager() {
    }

    public static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
}

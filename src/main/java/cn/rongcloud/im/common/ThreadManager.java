/*
 * Eager singleton wrapping a main-thread Handler and a cached worker pool, with a check for
 * whether the caller is on the main thread.
 */
package cn.rongcloud.im.common;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs work on the main thread or on a pool of worker threads. */
public class ThreadManager {
    private static final ThreadManager INSTANCE = new ThreadManager();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Makes threads on demand and reuses idle ones.
     */
    private final ExecutorService workers = Executors.newCachedThreadPool();

    public static ThreadManager getInstance() {
        return INSTANCE;
    }

    /**
     * Compares the calling thread's Looper with the main one; a thread without a Looper gets null
     * and thus false.
     */
    public boolean isInMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public void runOnUIThread(Runnable runnable) {
        // Always queues, even when already on the main thread, so the runnable runs after the
        // current work.
        mainHandler.post(runnable);
    }

    public void runOnWorkThread(Runnable runnable) {
        workers.execute(runnable);
    }
}

/*
 * Counts down whole seconds on the main thread by reposting one Runnable every 1000 ms. Each tick
 * lowers remaining and reports it to the listener, then shows the new number with its unit or, at
 * zero, the close text and onFinish. startLoading restarts from the value given to setLoadingTime,
 * and pause and resume cancel and repost the pending tick.
 */
package com.pelmebex.wakeupsdk.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

import com.pelmebex.wakeupsdk.R;

/**
 * 倒计时：按秒倒数并显示剩余时间，结束后显示“关闭”
 */
public class CountDownView extends TextView {

    public interface OnLoadingFinishListener {
        void onTick(int time);

        void onFinish();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnLoadingFinishListener listener;
    private String unit = "";
    private int loadingTime;
    private int remaining;
    private boolean loading;
    private boolean paused;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // With setLoadingTime(3), the ticks report 2, 1 and 0, and the third one finishes
            // about three seconds after startLoading. A start value of 0 still waits one second
            // and reports -1.
            remaining--;
            if (listener != null) {
                listener.onTick(remaining);
            }
            if (remaining > 0) {
                showRemaining();
                handler.postDelayed(this, 1000);
            } else {
                loading = false;
                setText(R.string.mango_close);
                if (listener != null) {
                    listener.onFinish();
                }
            }
        }
    };

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoadingTime(int seconds) {
        loadingTime = seconds;
        remaining = seconds;
        showRemaining();
    }

    public void setLoadingTimeUnit(String unit) {
        this.unit = unit;
        showRemaining();
    }

    public void setOnLoadingFinishListener(OnLoadingFinishListener listener) {
        this.listener = listener;
    }

    public void startLoading() {
        // Removing any pending tick first keeps a restart from running two countdowns at once.
        handler.removeCallbacks(tick);
        remaining = loadingTime;
        loading = true;
        paused = false;
        showRemaining();
        handler.postDelayed(tick, 1000);
    }

    public void pauseLoading() {
        if (loading) {
            paused = true;
            handler.removeCallbacks(tick);
        }
    }

    public void resumeLoading() {
        if (loading && paused) {
            paused = false;
            // Resuming waits a full second again, so time spent in the interrupted second is not
            // counted.
            handler.postDelayed(tick, 1000);
        }
    }

    public boolean isLoading() {
        return loading;
    }

    private void showRemaining() {
        setText(remaining + unit);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Ticking stops when the view leaves the window. loading stays true, so unless the
        // countdown was paused before, only startLoading restarts it.
        handler.removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}

/*
 * Stand-in for the Pili player's PLVideoView (com.pili.pldroid.player, served by no registry here):
 * a player view that hands the playing on to Android's VideoView, its only child, and passes the
 * VideoView's events on to the Pili listeners.
 */
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnPreparedListener;
import com.pili.pldroid.player.PLOnVideoSizeChangedListener;

/**
 * Playback goes through Android's MediaPlayer, so onError and onInfo get MediaPlayer's own what
 * and extra codes as they stand, not the Pili player's error codes, and streams that MediaPlayer
 * cannot open, such as RTMP, fail here.
 */
public class PLVideoView extends FrameLayout {
    /** Fill the parent: the video view takes the whole of this view. */
    public static final int ASPECT_RATIO_PAVED_PARENT = 1;

    private final VideoView videoView;
    private PLOnPreparedListener preparedListener;
    private PLOnCompletionListener completionListener;
    private PLOnErrorListener errorListener;
    private PLOnInfoListener infoListener;
    private PLOnVideoSizeChangedListener sizeListener;
    private long openedAt;

    public PLVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        videoView.setOnPreparedListener(mp -> {
            if (sizeListener != null && mp != null) {
                sizeListener.onVideoSizeChanged(mp.getVideoWidth(), mp.getVideoHeight());
            }
            if (preparedListener != null) {
                preparedListener.onPrepared((int) (SystemClock.elapsedRealtime() - openedAt));
            }
        });
        videoView.setOnCompletionListener(mp -> {
            if (completionListener != null) {
                completionListener.onCompletion();
            }
        });
        videoView.setOnErrorListener((mp, what, extra) -> errorListener != null && errorListener.onError(what));
        videoView.setOnInfoListener((mp, what, extra) -> {
            if (infoListener != null) {
                infoListener.onInfo(what, extra);
            }
            return infoListener != null;
        });
    }

    public void setVideoPath(String path) {
        openedAt = SystemClock.elapsedRealtime();
        videoView.setVideoPath(path);
    }

    /** Only ASPECT_RATIO_PAVED_PARENT is asked for, and the video view already fills this view. */
    public void setDisplayAspectRatio(int ratio) {
    }

    public void start() {
        videoView.start();
    }

    public void pause() {
        videoView.pause();
    }

    public void stopPlayback() {
        videoView.stopPlayback();
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    public void setOnPreparedListener(PLOnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnCompletionListener(PLOnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnErrorListener(PLOnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnInfoListener(PLOnInfoListener listener) {
        infoListener = listener;
    }

    public void setOnVideoSizeChangedListener(PLOnVideoSizeChangedListener listener) {
        sizeListener = listener;
    }
}

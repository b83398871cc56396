/*
 * Plays the file at the videoPath extra in a VideoView that fills the screen, with standard media
 * controls. It titles the screen with the videoName extra and pauses playback whenever the
 * activity is paused.
 */
package com.selrato.yichat.acitivity.chat.video;

import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import cn.rongcloud.im.ui.activity.TitleBaseActivity;

/** Plays the local video file of the extra videoPath, titled with videoName. */
public class VideoPlayActivity extends TitleBaseActivity {
    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("videoName"));
        videoView = new VideoView(this);
        setContentView(videoView);
        videoView.setMediaController(new MediaController(this));
        // VideoView prepares the file asynchronously, so start here begins playback once it is
        // ready.
        videoView.setVideoPath(getIntent().getStringExtra("videoPath"));
        videoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
    }
}

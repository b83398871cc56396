/*
 * The view is a frame holding one VideoView. Once the view exists, the named video's URL is built
 * and playback starts. Playback stops when the view is destroyed.
 */
package cn.rongcloud.im.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.franmontiel.fullscreendialog.FullScreenDialogContent;

import cn.rongcloud.im.net.ServerSetting;
import cn.rongcloud.im.net.ZhongHongUrl;

/**
 * The 观看视频 dialog's content: plays the video named by the argument EXTRA_NAME, a URL or a path on
 * the aid server (the config's adVideos entries).
 */
public class AdVideoFragment extends Fragment implements FullScreenDialogContent {
    public static final String EXTRA_NAME = "EXTRA_NAME";
    private VideoView videoView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        videoView = new VideoView(inflater.getContext());
        // The video fills the width, keeps its own height and is centred vertically in the frame.
        root.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no arguments or no EXTRA_NAME, nothing is loaded and the frame stays empty.
        String name = getArguments() == null ? null : getArguments().getString(EXTRA_NAME);
        if (name != null) {
            // A name such as "/v/intro.mp4" is put after ZhongHongUrl.DOMAIN; any other name is
            // used as it stands. Both forms then pass through ServerSetting.apply. With app.server
            // set, even a full URL keeps only its path and query and is sent to the configured
            // server.
            videoView.setVideoURI(Uri.parse(ServerSetting.apply(name.startsWith("/") ? ZhongHongUrl.DOMAIN + name : name)));
            videoView.start();
        }
    }

    @Override
    public boolean onConfirmClick(Bundle result) {
        return true; // the dialog closes, and onDestroyView stops the video
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the player whenever the view goes, whether the dialog was confirmed or
        // dismissed.
        videoView.stopPlayback();
    }
}

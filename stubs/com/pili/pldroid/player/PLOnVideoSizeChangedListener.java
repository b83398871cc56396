/* Stand-in for the Pili player's PLOnVideoSizeChangedListener (com.pili.pldroid.player, served by no registry here): called with the video's size. */
package com.pili.pldroid.player;

public interface PLOnVideoSizeChangedListener {
    void onVideoSizeChanged(int width, int height);
}

/* Stand-in for the Pili player's PLOnPreparedListener (com.pili.pldroid.player, served by no registry here): called once the video is ready to play, with the time it took in ms. */
package com.pili.pldroid.player;

public interface PLOnPreparedListener {
    void onPrepared(int preparedTime);
}

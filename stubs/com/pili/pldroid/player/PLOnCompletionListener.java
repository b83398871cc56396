/* Stand-in for the Pili player's PLOnCompletionListener (com.pili.pldroid.player, served by no registry here): called when the video has played to its end. */
package com.pili.pldroid.player;

public interface PLOnCompletionListener {
    void onCompletion();
}

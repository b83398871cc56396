/* Stand-in for the Pili player's PLOnErrorListener (com.pili.pldroid.player, served by no registry here): called when the video cannot be played; true when handled. */
package com.pili.pldroid.player;

public interface PLOnErrorListener {
    boolean onError(int errorCode);
}

/* Stand-in for the Pili player's PLOnInfoListener (com.pili.pldroid.player, served by no registry here): called with the player's information events. */
package com.pili.pldroid.player;

public interface PLOnInfoListener {
    void onInfo(int what, int extra);
}

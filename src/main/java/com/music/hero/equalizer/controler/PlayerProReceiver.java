/*
 * Only fixes the package name; MusicReceiver reads every extra.
 */
package com.music.hero.equalizer.controler;

/** Reads PlayerPro (trial) broadcasts. */
public class PlayerProReceiver extends MusicReceiver {
    public PlayerProReceiver() {
        super("com.tbig.playerprotrial");
    }
}

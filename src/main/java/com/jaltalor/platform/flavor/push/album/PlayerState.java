package com.jaltalor.platform.flavor.push.album;

import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;

/**
 * Whether the phone's player holds the knowledge card's album (the card plays it under tag type 7).
 */
class PlayerState {
    static boolean isActive() {
        // This is the tag of an empty type-7 extra, and the state counts as active only while the
        // player's current tag equals it.
        return new PlayerExtra(null, "", (byte) 7).getTag().equals(LocalAudioPlayer.getCurrentTag());
    }
}

/*
 * Receives the outcome of an audio load: a list of playables, or a failure signal.
 */
package com.jaltalor.platform.browse;

import com.jaltalor.platform.player.audio.entity.Playable;

import java.util.List;

public interface AudioLoadCallback {

    void onLoadSucceeded(List<Playable> audioList);

    void onLoadFailed();
}

/*
 * Holds player commands that are waiting to run and replays them later against a LocalAudioPlayer.
 * Each queue method stores a Runnable under a fixed command name in an insertion-ordered map, and
 * that Runnable forwards its captured arguments to the matching player call. Callers queue
 * commands first and then call runQueued. runQueued runs the commands in the order their names
 * were first added and then empties the queue.
 */
package com.jaltalor.platform.player.audio.core.local;

import com.jaltalor.platform.player.audio.core.PlayableCallback;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlaybackMode;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;
import com.jaltalor.platform.player.audio.state.Logger;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 管理多个待执行命令的队列。
 */

public class PlayerCommandQueue {
    /**
     * Each method uses a fixed key, so the queue holds at most one command of each kind. Putting
     * an existing key again replaces its Runnable, but LinkedHashMap keeps the key in its first
     * position. Example: queuePlay, queueSeekTo(10), queueSeekTo(20), queuePlay runs play once and
     * then seekTo(20).
     */
    private final Map<String, Runnable> commands = new LinkedHashMap<>();

    /**
     * Every queued Runnable calls this player when runQueued runs it.
     */
    private final LocalAudioPlayer controls;

    public PlayerCommandQueue(LocalAudioPlayer controls) {
        this.controls = controls;
    }

    public void queuePlay(){
        commands.put("play", new Runnable() { @Override public void run() {
            controls.play();
        }});
    }
    /**
     * The location is captured when the command is queued, so a later queueSeekTo replaces it
     * instead of adding a second seek.
     */
    public void queueSeekTo(final int location){
        commands.put("seekTo", new Runnable() { @Override public void run() {
            controls.seekTo(location);
        }});
    }
    public void queueSkipTo(final int positionOrIndex, final boolean playWhenReady){
        commands.put("skipTo", new Runnable() { @Override public void run() {
            controls.skipTo(positionOrIndex, playWhenReady);
        }});
    }

    public void queueGetCurrentPlayable(final PlayableCallback callback) {
        commands.put("getCurrentPlayable", new Runnable() {
            @Override
            public void run() {
                controls.getCurrentPlayable(callback);
            }
        });
    }

    public void queueSetPlaybackMode(final PlaybackMode mode) {
        commands.put("setPlaybackMode", new Runnable() { @Override public void run() {
            controls.setPlaybackMode(mode);
        }});
    }

    public void queueSetPlaylistOnly(final List<Playable> playlist) {
        commands.put("setPlaylistOnly", new Runnable() { @Override public void run() {
            controls.setPlaylistOnly(playlist);
        }});
    }

    public void queueSetPlaylist(final List<Playable> playlist, final PlayerExtra startAt) {
        commands.put("setPlaylist", new Runnable() { @Override public void run() {
            controls.setPlaylist(playlist, startAt);
        }});
    }

    public void queueAddPlaylist(final boolean after, final List<Playable> playList) {
        commands.put("addPlaylist", new Runnable() { @Override public void run() {
            controls.addPlaylist(after, playList);
        }});
    }

    public void queueStop() {
        commands.put("stop", new Runnable() { @Override public void run() {
            controls.stop();
        }});
    }

    public void queuePause(){
        commands.put("pause", new Runnable() { @Override public void run() {
            controls.pause();
        }});
    }
    public void queueToggle(){
        commands.put("toggle", new Runnable() { @Override public void run() {
            controls.toggle();
        }});
    }
    public void queueNext(){
        commands.put("next", new Runnable() { @Override public void run() {
            controls.next();
        }});
    }
    public void queuePrev(){
        commands.put("prev", new Runnable() { @Override public void run() {
            controls.prev();
        }});
    }

    /**
     * Commands run one by one on the caller's thread. The map is cleared only after the loop
     * finishes, so if one command throws, every entry stays queued.
     */
    public void runQueued(){
        Logger.debug("ExecuteTAG", "onServiceConnected()", commands.keySet());
        // The key set is logged before this check, so an empty queue still produces the debug
        // line.
        if(commands.isEmpty()){
            return;
        }
        for (String key :commands.keySet()) {
            commands.get(key).run();
        }
        commands.clear();
    }

    /**
     * Discards the queued commands without running any of them.
     */
    public void clearQueue(){
        commands.clear();
    }

    @Override
    public String toString() {
        return "runnableMap=" + commands.keySet();
    }

}

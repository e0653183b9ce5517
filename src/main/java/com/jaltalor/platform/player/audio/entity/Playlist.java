/*
 * Keeps a track list, a play order mapping each play position to a track index, and a selected
 * field that is a position in that order, not a track index. Public select and getSelected methods
 * translate between the two through mPlayOrder. calculateOrder rebuilds the order as identity,
 * shuffled in SHUFFLE mode; appends add the new index at the end, and removal renumbers indices
 * above the removed one. Most mutators are synchronized on the instance.
 */
package com.jaltalor.platform.player.audio.entity;

import android.text.TextUtils;

import com.jaltalor.platform.player.audio.state.Logger;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 播放列表，支持多种播放模式：普通、列表循环、单曲循环、随机、顺序播放
 */
public class Playlist implements Serializable {
    private static final long serialVersionUID = 1L;
    private static final String TAG = "Playlist";
    /**
     * song order field.
     */
    private ArrayList<Integer> mPlayOrder = new ArrayList<>();
    private PlaybackMode mPlaybackMode;
    /**
     * actual playlist.
     */
    protected ArrayList<Playable> playlist = null;
    /**
     * currently selected song.
     */
    protected int selected = -1;

    /**
     * Copies the entries into a new list, so later changes to the caller's list do not reach this
     * playlist; a null list throws NullPointerException, while a null mode falls back to NORMAL
     * with a warning.
     */
    public Playlist(final ArrayList<Playable> playlist, PlaybackMode playbackMode) {
        if (Logger.verboseEnabled) {
            Logger.debug(TAG, "Playlist constructor start");
        }
        mPlaybackMode = PlaybackMode.NORMAL;
        this.playlist = new ArrayList<>();
        for (Playable entry : playlist) {
            this.playlist.add(entry);
        }

        if (playbackMode != null) {
            mPlaybackMode = playbackMode;
        } else {
            Logger.warn("Playlist constructor playbackMode is null.");
        }

        calculateOrder(true);
        if (Logger.verboseEnabled) {
            Logger.debug(TAG, "Playlist constructor stop");
        }
    }

    private void calculateOrder(final boolean reset) {

        // With reset false the order is rebuilt only while still empty; setPlaylistPlaybackMode
        // relies on this to keep the current order when no reshuffle is needed.
        if (mPlayOrder.isEmpty() || reset) {

            int firstChoice = 0;
            if (!mPlayOrder.isEmpty()) {
                // Keeps the playlist index of the current selection so it survives the rebuild.
                // Skipped when there is no valid selection.
                if (selected >= 0 && selected < mPlayOrder.size()) {
                    // firstChoice becomes the track index at the selected position, e.g. order
                    // [2,0,1] with selected 0 gives 2.
                    firstChoice = mPlayOrder.get(selected);
                }
                mPlayOrder.clear();
            }

            for (int i = 0; i < size(); i++) {
                // Identity order: position i plays track i.
                mPlayOrder.add(i, i);
            }

            if(mPlaybackMode==null){
                mPlaybackMode=PlaybackMode.NORMAL;
            }
            if (Logger.verboseEnabled) {
                Logger.debug(TAG, "Playlist has been maped in " + mPlaybackMode + " mode.");
            }

            switch (mPlaybackMode) {
                case NORMAL:
                case SINGLE_REPEAT:
                case LIST_REPEAT:
                    // Under identity order a position equals a track index, so the earlier example
                    // lands on position 2, the same track.
                    selected = firstChoice;
                    break;
                case SHUFFLE:
                    if (Logger.verboseEnabled) {
                        Logger.debug(TAG, "Before shuffle: " + Arrays.toString(mPlayOrder.toArray()));
                    }
                    Collections.shuffle(mPlayOrder);
                    // After shuffling, selected is set to the position where its own prior value
                    // now sits; indexOf gives -1 when that value is absent.
                    selected = mPlayOrder.indexOf(selected);
                    if (Logger.verboseEnabled) {
                        Logger.debug(TAG, "After shuffle: " + Arrays.toString(mPlayOrder.toArray()));
                    }
                    break;
                // LIST_COMPLETE keeps identity order and leaves selected as it was.
                case LIST_COMPLETE:
                default:
                    break;
            }
        }
    }

    /**
     * @return the selected field, or 0 if that is -1 and the playlist isn't
     * empty.
     */
    private int getIndex() {

        // Forces -1 on an empty list and turns -1 into 0 on a non-empty one, so -1 reaches callers
        // only when the list is empty.
        if(isEmpty()){
            selected=-1;
        }

        if (selected == -1 && !isEmpty()) {
            selected = 0;
        }

        return selected;
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // A stream without a play order leaves this null after default reading, so the order is
        // rebuilt from the deserialized tracks.
        if (mPlayOrder == null) {
            if (Logger.verboseEnabled) {
                Logger.debug(TAG, "mPlayOrder is NULL");
            }
            mPlayOrder = new ArrayList<>();
            calculateOrder(true);
        }
    }

    /**
     * Add a playlist entry
     */
    public synchronized void addPlaylistEntry(Playable newEntry) {
        int max = size();
        if (newEntry != null) {
            // Null entries are ignored; the new index, the old size, goes last in the play order,
            // so in SHUFFLE the track plays after all existing ones.
            playlist.add(newEntry);
            mPlayOrder.add(max);
        }
    }

    public synchronized void addTrack(final Playable playable) {
        final int max = size();
        // Unlike addPlaylistEntry, a null track is added here.
        playlist.add(playable);
        mPlayOrder.add(max);
    }

    public synchronized void addTracks(final boolean insert, final List<Playable> tracks) {
        if (!insert) {
            // Appending keeps the existing order and selection; new indices run upward from the
            // old size.
            int max = playlist.size();
            for (final Playable track : tracks) {
                playlist.add(track);
                mPlayOrder.add(max++);
            }
        } else {
            // Inserting at the front shifts every track index by tracks.size(), so the selected
            // index is saved first, the order rebuilt, and the track re-selected at its shifted
            // index, e.g. track 3 with two inserted becomes select(5).
            final int newSelection = getSelectedIndex();
            playlist.addAll(0, tracks);
            calculateOrder(true);// force
            // the
            // new
            // songs
            // (inserted at the beginnning) into the selection
            if (newSelection != -1) {
                select(newSelection + tracks.size());
            }
        }
    }

    public List getAllTrackList() {

        // Returns the live internal list; changing it directly bypasses mPlayOrder.
        return playlist;
    }


    public Playable[] getAllTracks() {
        // Snapshot array in track index order, not play order.
        Playable[] playables = new Playable[playlist.size()];
        playlist.toArray(playables);
        return playables;
    }

    public PlaybackMode getPlaylistPlaybackMode() {
        return mPlaybackMode;
    }

    /**
     * @return the position of currently selected song
     */
    public synchronized int getSelectedIndex() {
        final int realSelected = getIndex();
        if (realSelected == -1) {
            return realSelected;
        }
        // Translates the normalized position into a track index.
        return mPlayOrder.get(realSelected);
    }

    public synchronized Playable getSelectedTrack() {
        final int realSelected = getIndex();
        if (realSelected == -1) {
            return null;
        }

        int pos = mPlayOrder.get(realSelected);

        if (pos == -1) {
            return null;
        }

        return this.playlist.get(pos);
    }

    public Playable getTrack(int i) {
        return this.playlist.get(i);
    }

    public boolean isEmpty() {
        return (playlist.size() == 0);
    }

    public boolean isLastTrackOnList() {
        // Compares the play position, so in SHUFFLE it means last in play order.
        return selected==size()-1;
    }

    public void remove(int id) {
        // id is a track index; out-of-range values do nothing.
        if (playlist != null && id < playlist.size() && id >= 0) {
            final int pos = mPlayOrder.indexOf(id);
            // A selection at or after the removed position moves back one position.
            if (selected >= pos) {
                selected--;
            }
            playlist.remove(id);
            // Removes the entry holding this index, and renumbers the remaining order values.
            mPlayOrder.remove(pos);
            // e.g. order [2,0,1], removing track 0 drops position 1, leaving [2,1], renumbered to
            // [1,0].
            for (int i = 0; i < mPlayOrder.size(); i++) {
                if (mPlayOrder.get(i) > id) {
                    mPlayOrder.set(i, mPlayOrder.get(i) - 1);
                }
            }
        }
    }

    /**
     * Select given position
     *
     * @param selectPos position in playlist
     */
    public synchronized void select(final int selectPos) {
        if (isEmpty()) {
            return;
        }
        //Positive ID for valid ID
        if (selectPos >= 0 && selectPos < playlist.size()) {
            // Converts a track index into its play position.
            selected = mPlayOrder.indexOf(selectPos);
        } else {
            Logger.debug(TAG, "Playlist select() ", selectPos, playlist.size());
        }
    }

    /**
     * Selects the next entry, wrapping around at the end.
     */
    public synchronized void selectNext() {
        if (isEmpty()) {
            return;
        }
        // Wraps by modulo, e.g. with three tracks position 2 advances to 0.
        selected = ++selected % playlist.size();
    }

    public synchronized void selectOrAdd(final Playable objectEntry) {

        for (int i = 0; i < playlist.size(); i++) {
            // Matches by id with TextUtils.equals, so two null ids count as equal; the first match
            // wins.
            if (TextUtils.equals(playlist.get(i).getId(), objectEntry.getId())) {
                select(i);
                return;
            }
        }

        // No match: append the track and select it.
        addTrack(objectEntry);
        select(playlist.size() - 1);
    }

    /**
     * Selects the previous entry, wrapping around at the start.
     */
    public synchronized void selectPrev() {
        if (isEmpty()) {
            return;
        }
        if (--selected < 0) {
            selected = playlist.size() - 1;
        }
    }

    public synchronized void setPlaylistPlaybackMode(final PlaybackMode value) {
        if (Logger.verboseEnabled) {
            Logger.debug(TAG, "(Set mode) selected = " + selected);
            Logger.debug(TAG, "Plyback mode set on: " + value);
        }
        boolean recalculate = false;

        // Only a switch between SHUFFLE and one of NORMAL, SINGLE_REPEAT or LIST_REPEAT forces a
        // rebuild; LIST_COMPLETE never does, and a null value throws NullPointerException at this
        // switch.
        switch (value) {
            case NORMAL:
            case SINGLE_REPEAT:
            case LIST_REPEAT:
                if (mPlaybackMode == PlaybackMode.SHUFFLE) {
                    recalculate = true;
                }
                break;
            case SHUFFLE:
                if (mPlaybackMode ==PlaybackMode.NORMAL || mPlaybackMode ==PlaybackMode.SINGLE_REPEAT || mPlaybackMode ==PlaybackMode.LIST_REPEAT) {
                    recalculate = true;
                }
                break;
            case LIST_COMPLETE:
            default:
                break;
        }

        mPlaybackMode = value;
        // The mode is stored first so calculateOrder reads the new one; with recalculate false the
        // order is built only if still empty.
        calculateOrder(recalculate);
    }

    public int size() {
        return this.playlist == null ? 0 : playlist.size();
    }

}

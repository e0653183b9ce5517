package com.jaltalor.platform.component.myfm.tracker;

/**
 * Runs its action when all of its conditions hold at once (e.g. the page is shown and its tracks are loaded): start
 * sets a condition, stop clears it; the action runs each time the last missing one is set.
 */
public class PlaybackTracker {
    private final Runnable action;
    /**
     * ids and set run in parallel: set[i] says whether condition ids[i] holds.
     */
    private final int[] ids;
    private final boolean[] set;

    public PlaybackTracker(Runnable action, int[] ids) {
        this.action = action;
        this.ids = ids;
        this.set = new boolean[ids.length];
    }

    public void start(int id) {
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] == id) {
                // A repeated start of a condition already set returns here and does not run the
                // action again.
                if (set[i]) {
                    return;
                }
                set[i] = true;
            }
        }
        for (boolean s : set) {
            if (!s) {
                return;
            }
        }
        // E.g. ids {1,2}: start(1) waits, start(2) runs it; stop(2) then start(2) runs it again.
        // With no ids, every start runs it.
        action.run();
    }

    public void stop(int id) {
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] == id) {
                set[i] = false;
            }
        }
    }

    /** the page's data (condition id) has loaded */
    public void loadPage(int id) {
        start(id);
    }
}

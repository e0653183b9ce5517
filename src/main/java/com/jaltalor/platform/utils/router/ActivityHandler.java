package com.jaltalor.platform.utils.router;

import android.app.Activity;

/**
 * Something a flavor does with the current activity (e.g. open its player); true when it handled it.
 */
public interface ActivityHandler {
    /**
     * Returns false when it did nothing with the activity.
     */
    boolean handle(Activity activity);
}

/*
 * Looks for this app's process in the running-process list and returns true when its importance is
 * anything other than foreground. It returns false when the context, the ActivityManager or the
 * list is missing, or when no entry matches.
 */
package com.jaltalor.platform.player.audio.state;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Reports whether this app's process is running but not in the foreground.
 */
public class ProcessChecker {

    public static boolean isAppInBackground(Context context) {
        if (context == null) return false;

        ActivityManager am;
        if ((am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)) == null)
            return false;

        List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
        if (infos == null || infos.isEmpty()) return false;

        // Matches only a process named exactly after the package, so a process with a suffix such
        // as :remote is ignored. An importance of visible or service also counts as background.
        for (ActivityManager.RunningAppProcessInfo info : infos)
            if (info.processName.equals(context.getPackageName())
                    && info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }

        return false;
    }
}

// Stand-in for the analytics module's page statistics (com.dradetix.umenglib, an analytics SDK
// wrapper that is not here): page shows and hides are reported to no one.
package com.dradetix.umenglib;

import android.app.Activity;

public class UmengPageStats {

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}

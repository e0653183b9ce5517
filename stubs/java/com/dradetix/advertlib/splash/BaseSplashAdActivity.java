// Stand-in for the advert module's splash ad screen (com.dradetix.advertlib, an ad SDK wrapper that is not here):
// no ad is fetched or shown; the screen ends its splash at once and hands on to the app.
package com.dradetix.advertlib.splash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dradetix.baseproject.base.ActivityTracker;

public abstract class BaseSplashAdActivity extends Activity {

    /**
     * Opens the app's splash ad screen; type picks the ad network (0 or 1), which no one serves here.
     */
    public static void launch(Class<? extends BaseSplashAdActivity> activityClass, int type) {
        Intent intent = new Intent(ActivityTracker.getInstance().getContext(), activityClass);
        intent.putExtra("type", type);
        ActivityTracker.getInstance().startIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onSplashEnd();
    }

    public abstract void onSplashEnd();
}

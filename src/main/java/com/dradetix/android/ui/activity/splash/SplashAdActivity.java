/*
 * Splash-ad activity that, once the inherited splash flow calls onSplashEnd, opens MainActivity
 * and finishes itself.
 */
package com.dradetix.android.ui.activity.splash;

import com.dradetix.advertlib.splash.BaseSplashAdActivity;
import com.dradetix.android.ui.MainActivity;
import com.dradetix.baseproject.utils.ActivityUtils;

public class SplashAdActivity extends BaseSplashAdActivity {

    public static void start(int type) {
        launch(SplashAdActivity.class, type);
    }

    @Override
    public void onSplashEnd() {
        ActivityUtils.startActivity(MainActivity.class);
        // Finishing removes the splash screen from the back stack.
        finish();
    }
}

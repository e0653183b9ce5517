/*
 * Implements the FM component. Both the choice of entry view and the FM page's theme flag are
 * keyed off TemporaryProperties' isIndustry16 flag, and the player's play state decides whether
 * the page opens.
 */
package com.jaltalor.platform.component.myfm;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Keep;

import com.jaltalor.platform.component.MyFMComponent;
import com.jaltalor.platform.component.myfm.page.MyFMFragment;
import com.jaltalor.platform.component.myfm.view.LoggedInMyFMView;
import com.jaltalor.platform.component.myfm.view.LoggedOutMyFMView;
import com.jaltalor.platform.dynamic.module.MyFMView;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.util.TemporaryProperties;

@Keep
public class MyFMComponentImpl implements MyFMComponent {
    @Override
    public MyFMView getMyFMView(Context context) {
        // isIndustry16 true gives the logged-in view; otherwise the logged-out one.
        if (TemporaryProperties.getInstance(context).isIndustry16()) {
            return new LoggedInMyFMView(context);
        } else {
            return new LoggedOutMyFMView(context);
        }
    }

    @Override
    public boolean needOpenFMPage(Activity activity) {
        final byte playState = LocalAudioPlayer.getInstance().getPlayState();
        // Only play states 20 and 21 open the page; any other state returns false without touching
        // the starter.
        if (playState != 20 && playState != 21) {
            return false;
        }

        if (MyFMComponentHolder.getStarter() != null) {
            // The flag is the inverse of isIndustry16, and MyFMFragment stores it as its
            // showTopNews argument, so it decides whether a top-news tab exists.
            boolean isDarkTheme = !TemporaryProperties.getInstance(activity).isIndustry16();
            // No selected id is passed, and PAGE_TYPE_AUTO lets the fragment pick its start tab
            // from the player state.
            final MyFMFragment myFMFragment = MyFMFragment.newInstance(null, MyFMFragment.PAGE_TYPE_AUTO, isDarkTheme);
            MyFMComponentHolder.getStarter().start(activity, myFMFragment);
            return true;
        }
        return false;
    }
}

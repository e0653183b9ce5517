/*
 * Turns a PlayerListener's registration with the LocalAudioPlayer singleton into an rx
 * Subscription. The listener is added on construction and removed on unsubscribe. Clearing the
 * stored reference is what makes isUnsubscribed return true.
 */
package com.jaltalor.platform.util;

import android.util.Log;

import com.jaltalor.platform.player.audio.core.PlayerListener;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.rxcore.Subscription;

public class PlaySubscription implements Subscription {
    private PlayerListener listener;
    public PlaySubscription(PlayerListener l){
        listener=l;
        LocalAudioPlayer.getInstance(AppContext.getApplication()).addListener(listener);
        Log.v("PlaySubscription","addListener "+listener);
    }
    @Override
    public boolean isUnsubscribed() {
        return listener==null;
    }

    @Override
    public void unsubscribe() {

        LocalAudioPlayer.getInstance(AppContext.getApplication()).removeListener(listener);
        Log.v("PlaySubscription","removeListener "+listener);
        // After this, the subscription reports unsubscribed; a later unsubscribe call passes null
        // to removeListener.
        listener=null;
    }
}

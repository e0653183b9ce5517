/*
 * A concrete notification config that supplies only the compact layout resource and inherits all
 * other behaviour.
 */
package com.jaltalor.platform.player.audio.core.notification;

import com.jaltalor.platform.R;

public class SimpleNotificationConfig extends NotificationConfig {

    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_player_notification;
    }

}

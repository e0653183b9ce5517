package com.jaltalor.platform.flavor.provider.player;

import com.jaltalor.platform.R;
import com.jaltalor.platform.util.AppContext;

/**
 * Whether the phone's own player is offered in push mode (the rows' try-listen buttons): the setting
 * jaltalor_player_entrance_enabled.
 */
public class PlayerEntranceManager {
    private static final PlayerEntranceManager INSTANCE = new PlayerEntranceManager();

    public static PlayerEntranceManager getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        // The value is read from resources on every call and never cached, and AppContext must
        // already hold a context.
        return AppContext.getContext().getResources().getBoolean(R.bool.jaltalor_player_entrance_enabled);
    }
}

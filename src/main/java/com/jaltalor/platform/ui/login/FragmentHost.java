package com.jaltalor.platform.ui.login;

import com.jaltalor.platform.common.cache.AuthToken;
import com.jaltalor.platform.user.UserProfile;

/**
 * The activity a login page reports a finished login to.
 */
public interface FragmentHost {
    /**
     * Called once a login page has both the token and the user.
     */
    void callLoginSuccess(AuthToken authToken, UserProfile user);
}

package com.jaltalor.platform.sdk.user;

/**
 * Binding the host's own user id (third uid) to the signed-in user.
 */
public interface BindThirdUser {

    interface BindThirdUserCallback {
        /**
         * Success reports only a message; the binding itself is not handed back.
         */
        void onSuccess(String message);

        void onFailure(Exception e);
    }
}

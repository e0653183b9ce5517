/*
 * Contract for getting access tokens and auth info as observables, with a process-wide instance
 * reached through getInstance.
 */
package com.jaltalor.platform.user;

import com.jaltalor.rxcore.Observable;

public interface UserRepository {

    Observable<AuthInfo> fetchDefaultAuthInfo();

    Observable<AuthInfo> fetchAuthInfo(boolean cachedAccount);

    Observable<String> fetchPlatformToken(boolean promise);

    String getCachedAccessToken();

    Observable<String> requireAccessToken();

    //facade for accessToken
    Observable<String> fetchAccessToken(boolean userRequested);

    Observable<String> fetchSecureToken();

    static UserRepository getInstance() {
        return RepositoryHolder.getInstance();
    }

    class RepositoryHolder {
        /**
         * Created when RepositoryHolder is first initialised; Holder only inherits it, so every
         * getInstance call returns the same UserRepositoryImpl.
         */
        private static UserRepository instance = new UserRepositoryImpl();

        public static UserRepository getInstance() {
            return instance;
        }
    }

    class Holder extends RepositoryHolder {
    }
}

/*
 * Resolves which credential a request should carry. A bound third-party account, set through
 * setAccount and renewed by exchanging its key, comes first. Without one, the signed-in user's
 * token from SessionManager is used, refreshed through the OAuth API once past its expiry. With
 * neither, fetchPlatformToken falls back to an app-level secure token cached in tokenCache. Each
 * network response is written back into the account, SessionManager or tokenCache before its token
 * is emitted.
 */
package com.jaltalor.platform.user;

import com.jaltalor.platform.common.cache.AuthToken;
import com.jaltalor.platform.http.ApiFactory;
import com.jaltalor.platform.http.bean.auth.exchange.ExchangeToken;
import com.jaltalor.platform.http.bean.auth.AccessToken;
import com.jaltalor.platform.http.bean.api.user.oauth.OAuthToken;
import com.jaltalor.platform.sdk.ExpiringValue;
import com.jaltalor.platform.sdk.exception.JaltalorException;
import com.jaltalor.rxcore.Observable;
import com.jaltalor.rxcore.functions.Func1;

import java.util.Random;

public class UserRepositoryImpl implements UserRepository {
    /**
     * Holds the secure token from oauth2SecureAccessToken; it starts with a null token, so the
     * first fetchSecureToken call always goes to the network.
     */
    private ExpiringToken tokenCache = new ExpiringToken();
    /**
     * Null until setAccount is called; fetchAccount treats null as having no bound third-party
     * account.
     */
    private ExpiringValue account;

    /**
     * Sentinel with a null value, recognised by identity in fetchPlatformToken and fetchAuthInfo
     * to mean no bound account.
     */
    private static final ExpiringValue EMPTY_ACCOUNT = new ExpiringValue(null);

    public static <T> Observable<T> just(final T data) {
        return Observable.create(new Func1<Void, T>() {
            @Override
            public T call(Void _void) {
                return data;
            }
        });
    }

    public static Observable<String> justString(final String data) {
        return Observable.create(new Func1<Void, String>() {
            @Override
            public String call(Void _void) {
                return data;
            }
        });
    }

    public static <T> Observable<T> errorOf(final String message) {
        return Observable.create(new Func1<Void, T>() {
            @Override
            public T call(Void _void) {
                throw new JaltalorException(message);
            }
        });
    }

    /**
     * Three cases: with no account, requested true gives an error and false gives EMPTY_ACCOUNT;
     * an account that is not valid is renewed over the network first; a valid one is emitted
     * unchanged.
     */
    private Observable<ExpiringValue> fetchAccount(final boolean requested) {
        if (account == null) {
            //未绑定第三方账号时，按需返回 error observable
            return requested ? errorOf("未绑定第三方账号！") : just(EMPTY_ACCOUNT);
        }

        if (!account.isValid()) {
            return ApiFactory.Services.getAccountApi()
                .exchangeAccessToken(account.getKey(), Math.abs(new Random().nextInt()))
                .flatMap(new Func1<ExchangeToken, Observable<ExpiringValue>>() {
                    @Override
                    public Observable<ExpiringValue> call(ExchangeToken response) {
                        // Stores the exchanged token into the shared account itself, so the
                        // emitted object and later fetchAccount calls see the renewed value.
                        account.store(response.getAccessToken(), response.getExpiresIn());
                        return Observable.create(new Func1<Void, ExpiringValue>() {
                            @Override
                            public ExpiringValue call(Void _void) {
                                return account;
                            }
                        });
                    }
                });
        } else {
            return Observable.create(new Func1<Void, ExpiringValue>() {
                @Override
                public ExpiringValue call(Void _void) {
                    return account;
                }
            });
        }
    }

    @Override
    public Observable<String> fetchAccessToken(final boolean requested) {
        final AuthToken credential = SessionManager.getInstance().getCredential();
        if (null == credential || credential.isExpired()) {
            // A missing or expired credential wipes the whole session, profile and child data
            // included, before returning.
            SessionManager.getInstance().clearSession();
            return requested ? errorOf("用户未登录~") : justString("null_observable_string");
        } else {
            // While getExpiresAtMillis is still ahead of now, the stored token is used without a
            // network call; past it, the refresh token decides which API renews it.
            if (credential.getExpiresAtMillis() > System.currentTimeMillis()) {
                return justString(credential.getAccessToken());
            }

            final String refreshToken = credential.getRefreshToken();
            // e.g. refresh token "______abc" sends "abc" with the user id to translateAccessToken;
            // any other value goes to oauth2RefreshToken unchanged.
            if (refreshToken.startsWith("______")) {
                return ApiFactory.Services.getOAuthApi()
                    .translateAccessToken(credential.getUserId(), refreshToken.replaceFirst("______", ""))
                    .flatMap(new Func1<OAuthToken, Observable<String>>() {
                        @Override
                        public Observable<String> call(OAuthToken response) {
                            // Keeps the old refresh token and saves only the new access token and
                            // its lifetime, then emits the new token.
                            SessionManager.getInstance().updateCredential(response.getAccessToken(), refreshToken, response.getExpiresIn());
                            return justString(response.getAccessToken());
                        }
                    });
            } else {
                return ApiFactory.Services.getOAuthApi()
                    .oauth2RefreshToken(refreshToken)
                    .flatMap(new Func1<AccessToken, Observable<String>>() {
                        @Override
                        public Observable<String> call(AccessToken response) {
                            SessionManager.getInstance().updateCredential(response.getAccessToken(), refreshToken, response.getExpiresIn());
                            return justString(response.getAccessToken());
                        }
                    });
            }
        }
    }

    @Override
    public String getCachedAccessToken() {
        AuthToken credential = SessionManager.getInstance().getCredential();
        return null != credential ? credential.getAccessToken() : null;
    }

    public void setAccount(ExpiringValue account) {
        this.account = account;
    }

    @Override
    public Observable<String> requireAccessToken() {
        String accessToken = getCachedAccessToken();
        if (null == accessToken || accessToken.isEmpty()) {
            return errorOf("用户未登录！");
        } else {
            return justString(accessToken);
        }
    }

    @Override
    public Observable<String> fetchPlatformToken(final boolean promise) {
        // fetchAccount(false) never errors for a missing account, so the user token and then the
        // secure token act as fallbacks.
        return fetchAccount(false).flatMap(new Func1<ExpiringValue, Observable<String>>() {
            @Override
            public Observable<String> call(final ExpiringValue value) {
                if (value == EMPTY_ACCOUNT) {
                    //如果当前用户无关联第三方账号
                    return fetchAccessToken(false).flatMap(new Func1<String, Observable<? extends String>>() {
                        @Override
                        public Observable<? extends String> call(String s) {
                            if (s == "null_observable_string") {
                                return fetchSecureToken();
                            } else {
                                return justString(s);
                            }
                        }
                    });
                } else {
                    return justString(value.getValue());
                }
            }
        });
    }

    @Override
    public Observable<String> fetchSecureToken() {
        // Reuses the cached secure token until it expires; setToken reads expiresIn as seconds.
        if (tokenCache.isExpired()) {
            return ApiFactory.Services.getOAuthApi()
                .oauth2SecureAccessToken()
                .flatMap(new Func1<AccessToken, Observable<String>>() {
                    @Override
                    public Observable<String> call(AccessToken response) {
                        tokenCache.setToken(response.getAccessToken(), response.getExpiresIn());
                        return justString(response.getAccessToken());
                    }
                });
        } else {
            return justString(tokenCache.getToken());
        }
    }

    @Override
    public Observable<AuthInfo> fetchDefaultAuthInfo() {
        // Passes true, so a missing login becomes an error rather than an AuthInfo with a null
        // token.
        return fetchAuthInfo(true);
    }

    @Override
    public Observable<AuthInfo> fetchAuthInfo(final boolean cachedAccount) {
        return fetchAccount(false).flatMap(new Func1<ExpiringValue, Observable<AuthInfo>>() {
            @Override
            public Observable<AuthInfo> call(final ExpiringValue value) {
                if (value == EMPTY_ACCOUNT) {
                    //如果当前用户无关联第三方账号
                    return fetchAccessToken(cachedAccount).flatMap(new Func1<String, Observable<AuthInfo>>() {
                        @Override
                        public Observable<AuthInfo> call(String s) {
                            // Turns the no-login placeholder into null so callers see no token.
                            String credential = "null_observable_string".equals(s) ? null : s;
                            return just(new AuthInfo(credential, null, null));
                        }
                    });
                } else {
                    return Observable.create(new Func1<Void, AuthInfo>() {
                        @Override
                        public AuthInfo call(Void _void) {
                            return new AuthInfo(null, value.getKey(), value.getValue());
                        }
                    });
                }
            }
        });
    }

    public ExpiringValue getAccount() {
        return account;
    }
}

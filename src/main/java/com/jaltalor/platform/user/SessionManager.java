/*
 * Keeps the signed-in session: the auth token, the user profile and the child profile, each
 * mirrored as JSON in its own file under the app's storage directory. Setters update the in-memory
 * copy and write the file. Getters read the file only while the in-memory copy is null, so refresh
 * forces a re-read and clearSession deletes both copies. A single lazily created instance holds
 * this state.
 */
package com.jaltalor.platform.user;

import android.text.TextUtils;

import com.jaltalor.platform.common.cache.AuthToken;
import com.jaltalor.platform.util.AppContext;
import com.jaltalor.platform.util.FileHelper;
import com.jaltalor.platform.util.GsonHelper;

import java.io.File;

public class SessionManager {
    private static SessionManager instance;

    private AuthToken credentialCache;
    private UserProfile profile;
    private BabyInfo babyInfo;

    //指示文件缓存是否已被读取
    private boolean cacheLoaded = false;

    private SessionManager() {
    }

    public static SessionManager getInstance() {
        if (null == instance) {
            instance = new SessionManager();
        }
        return instance;
    }

    /**
     * Never returns null: an empty string stands for no credential or no token.
     */
    public static String getAccessToken(){
        AuthToken credential = SessionManager.getInstance().getCredential();
        return credential != null && credential.getAccessToken() != null ? credential.getAccessToken() : "";
    }

    /**
     * VIP counts only while the flag is set and the expiry, in epoch milliseconds, is still ahead;
     * e.g. an expiry 1000 ms from now gives true, one 1 ms ago gives false.
     */
    public static boolean isVipActive() {
        UserProfile profile = getInstance().getProfile();
        return profile != null &&
                profile.isVip() &&
                profile.getVipExpiredAt() > System.currentTimeMillis();
    }

    public static File accessTokenFile() {
        return new File(AppContext.getStorageDir(), "com.jaltalor.platform.user.accessToken");
    }

    private File profileFile() {
        return new File(AppContext.getStorageDir(), "com.jaltalor.platform.user.profile");
    }

    private File babyInfoFile() {
        return new File(AppContext.getStorageDir(), "com.jaltalor.platform.user.babyInfo");
    }

    public void setCredential(AuthToken credential) {
        this.credentialCache = credential;
        String value;
        if (null != credential) {
            value = GsonHelper.toJson(credential);
        } else {
            // A null credential is written as a single space instead of removing the file;
            // clearSession is what deletes it.
            value = " ";
        }
        FileHelper.writeString(accessTokenFile(), value);
    }

    public void setBabyInfo(BabyInfo babyInfo) {
        this.babyInfo = babyInfo;
        //只保留从最后一个 "http" 开始的地址
        if (null != babyInfo && !TextUtils.isEmpty(babyInfo.getBabyImgUrl())) {
            int index = babyInfo.getBabyImgUrl().lastIndexOf("http");
            if (index != -1) {
                babyInfo.setBabyImgUrl(babyInfo.getBabyImgUrl().substring(index));
            }
        }
        String value;
        if (null != babyInfo) {
            value = GsonHelper.toJson(babyInfo);
        } else {
            value = " ";
        }
        FileHelper.writeString(babyInfoFile(), value);
    }

    public void setProfile(UserProfile profile) {
        this.profile = profile;

        String value;
        if (null != profile) {
            value = GsonHelper.toJson(profile);
        } else {
            value = " ";
        }
        FileHelper.writeString(profileFile(), value);
    }

    public void updateCredential(String accessToken, String refreshToken, long expiresIn) {
        // Loads the stored credential first; with none, nothing is changed or written.
        AuthToken credential = getCredential();
        if (null == credential) {
            return;
        }
        // credentialCache is the object getCredential just returned, so these setters change that
        // same credential before it is saved.
        credentialCache.setAccessToken(accessToken);
        credentialCache.setRefreshToken(refreshToken);
        credentialCache.setExpiresIn(expiresIn);
        credentialCache.setExpiresInSeconds(credentialCache.getExpiresIn());

        String value = GsonHelper.toJson(credentialCache);
        FileHelper.writeString(accessTokenFile(), value);
    }

    public AuthToken getCredential() {
        if (null == credentialCache) {
            // A null cache triggers a file read on every call, including right after clearSession
            // or refresh.
            String value = FileHelper.readFileToString(accessTokenFile());
            credentialCache = GsonHelper.fromJson(value, AuthToken.class);
        }
        return credentialCache;
    }

    public UserProfile getProfile() {
        if (null == profile) {
            String value = FileHelper.readFileToString(profileFile());
            profile = GsonHelper.fromJson(value, UserProfile.class);
        }
        return profile;
    }

    public BabyInfo getBabyInfo() {
        if (null == babyInfo) {
            String value = FileHelper.readFileToString(babyInfoFile());
            babyInfo = GsonHelper.fromJson(value, BabyInfo.class);
        }
        return babyInfo;
    }

    /**
     * Drops the in-memory copies, so the next getter reads the stored session again.
     */
    public static void refresh() {
        SessionManager session = getInstance();
        session.credentialCache = null;
        session.profile = null;
        session.babyInfo = null;
    }

    /**
     * Deletes all three files, not just the token, so logging out also drops the profile and child
     * data.
     */
    public void clearSession() {
        FileHelper.deleteFile(accessTokenFile());
        FileHelper.deleteFile(profileFile());
        FileHelper.deleteFile(babyInfoFile());
        credentialCache = null;
        profile = null;
        babyInfo = null;
    }

    /**
     * Reads the token file at most once per instance: after the first attempt, a null cache, such
     * as after refresh or clearSession, stays null until setCredential or getCredential fills it.
     */
    public AuthToken getCredentialOnce() {
        if (null == credentialCache) {
            if (!cacheLoaded) {
                String value = FileHelper.readFileToString(accessTokenFile());
                credentialCache = GsonHelper.fromJson(value, AuthToken.class);

                cacheLoaded = true;
            }
        }
        return credentialCache;
    }
}

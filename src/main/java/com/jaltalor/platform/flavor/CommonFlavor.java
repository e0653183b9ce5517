/*
 * Static facade through which host code reads the signed-in user's name and avatar, registers the
 * login and music player activity classes used for navigation, logs out, listens on the event bus
 * through a plain int callback and fetches a URL as text. The class holds no state of its own:
 * session data, navigation targets and events live in SessionManager, FragmentNavigator and
 * RxEventBus, which each method calls directly.
 */
package com.jaltalor.platform.flavor;

import android.app.Activity;

import androidx.annotation.Keep;

import com.jaltalor.platform.user.SessionManager;
import com.jaltalor.platform.user.UserProfile;
import com.jaltalor.platform.http.ApiFactory;
import com.jaltalor.platform.sdk.event.RxEventBus;
import com.jaltalor.platform.sdk.event.RxEventMessage;
import com.jaltalor.platform.util.FragmentNavigator;
import com.jaltalor.rxcore.Observer;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.functions.Action1;

@Keep
public class CommonFlavor {

    @Keep
    public interface BusObservable {
        void onCall(int code);
    }

    public static String getUserName(){
        UserProfile profile = SessionManager.getInstance().getProfile();
        // Returns null when no session profile exists, so callers must handle a missing user.
        return profile!=null?profile.getNickname():null;
    }

    public static String getUserAvatarUrl(){
        UserProfile profile = SessionManager.getInstance().getProfile();
        return profile!=null?profile.getAvatarUrl():null;
    }

    public static void setLoginClass(Class<? extends Activity> clazz){
        FragmentNavigator.setLoginActivity(clazz);
    }

    public static void setMusicPlayerClass(Class<? extends Activity> clazz){
        FragmentNavigator.setMusicPlayerActivity(clazz);
    }

    /**
     * Clears the session first, then posts a message with code 4 on bus channel 1, so listeners
     * registered through toObservable for that channel are told of the logout.
     */
    public static void exitLogin(){
        SessionManager.getInstance().clearSession();
        // 通知退出登录
        RxEventBus.getInstance().post(1,new RxEventMessage(4, null));
    }

    /**
     * Subscribes to bus messages for the given code and passes only each message's own code to the
     * listener; the returned Subscription is the only handle for ending it.
     */
    public static Subscription toObservable(int code, final BusObservable obs){
        return RxEventBus.getInstance().toObservable(code,RxEventMessage.class)
                .subscribe(new Action1<RxEventMessage>() {
                    @Override
                    public void call(RxEventMessage rxEventMessage) {
                        obs.onCall(rxEventMessage.getCode());
                    }
                });
    }

    public static Subscription get(String url,Observer<String> observer){
        // Sends a raw GET for the url through the shared API factory and hands the observer to
        // subscribeOnMainUI, returning that subscription.
        return ApiFactory.Services.getRawApi().get(url).subscribeOnMainUI(observer);
    }
}

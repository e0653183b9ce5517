/*
 * Reports clicks on dynamic page modules to a remote record service. collectClickEvent reads the
 * module's type and hands the module to one of three private senders. Each sender copies the
 * module's fields, adds the current user id and fires one request; the result is ignored except
 * that errors are logged. Instances are shared through a lazily created static singleton that
 * keeps no state of its own.
 */
package com.jaltalor.platform.util;

import android.content.Context;

import com.jaltalor.platform.common.cache.AuthToken;
import com.jaltalor.platform.dynamicpage.DynamicModule;
import com.jaltalor.platform.http.ApiFactory;
import com.jaltalor.platform.http.bean.BaseResponse;
import com.jaltalor.platform.user.SessionManager;
import com.jaltalor.rxcore.Observer;

/**
 * 推荐位点击埋点
 *
 */
public class ChannelRecordManager {
    private static ChannelRecordManager instance;

    private ChannelRecordManager(Context context) {
    }

    /**
     * Creates the singleton on the first call and returns the same object afterwards; the context
     * argument goes to a constructor that does not store it.
     */
    public static ChannelRecordManager getInstance(Context context) {
        instance = instance == null ? new ChannelRecordManager(context) : instance;
        return instance;
    }

    /**
     * Reads the stored credential once per report; with no credential the user id sent is null, so
     * reports still go out when no user is signed in.
     */
    private String currentUserId() {
        AuthToken authToken = SessionManager.getInstance().getCredentialOnce();
        return authToken != null ? authToken.getUserId() : null;
    }

    private void recordCardClick(DynamicModule module) {

        // Fields are passed by position: the subtitle fills the coverUrl slot and the icon fills
        // the title slot, and the banner and navigation senders use the same mapping.
        String name = module.getTitle();
        String coverUrl = module.getSubtitle();
        String title = module.getIcon();
        int order = module.getOrder();
        String jumpUrl = module.getLink();
        String extra = module.getExtra();

        String userId = currentUserId();

        // The card endpoint takes two more arguments than the banner and navigation ones, and both
        // are passed as null. Success and completion are ignored and a failure is only logged at
        // debug level, so a lost report never reaches the caller.
        ApiFactory.Services.getRecordApi().recordCardClick(name, coverUrl, title, order, jumpUrl, extra, userId, null, null)
                .subscribeOnMainUI(new Observer<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse response) {
                    }

                    @Override
                    public void onError(Throwable error) {
                        Logger.debug("ClickEventCollect", "Card", error);
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    private void recordNavigationClick(DynamicModule module) {

        String name = module.getTitle();
        String coverUrl = module.getSubtitle();
        String title = module.getIcon();
        int order = module.getOrder();
        String jumpUrl = module.getLink();
        String extra = module.getExtra();
        String userId = currentUserId();

        ApiFactory.Services.getRecordApi().recordNavigationClick(name, coverUrl, title, order, jumpUrl, extra, userId)
                .subscribeOnMainUI(new Observer<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse response) {
                    }

                    @Override
                    public void onError(Throwable error) {
                        Logger.debug("ClickEventCollect", "Navigation", error);
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }


    private void recordBannerClick(DynamicModule module) {

        String name = module.getTitle();
        String coverUrl = module.getSubtitle();
        String title = module.getIcon();
        int order = module.getOrder();
        String jumpUrl = module.getLink();
        String extra = module.getExtra();

        String userId = currentUserId();
        ApiFactory.Services.getRecordApi().recordBannerClick(name, coverUrl, title, order, jumpUrl, extra, userId)
                .subscribeOnMainUI(new Observer<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse response) {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Logger.debug("ClickEventCollect", "Banner", throwable);
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }


    /**
     * Dispatches on module type: 1 goes to the banner sender, 2 to navigation and 3 to card, while
     * any other type is logged as a warning and nothing is sent. The module must be non-null,
     * since getType is called on it before dispatch.
     */
    public void collectClickEvent(DynamicModule dynamicModule) {
        Logger.info("ClickEventCollect", "collectClickEvent() " + dynamicModule);
        int type = dynamicModule.getType();
        switch (type) {
            case 1:
                recordBannerClick(dynamicModule);
                break;
            case 2:
                recordNavigationClick(dynamicModule);
                break;
            case 3:
                recordCardClick(dynamicModule);
                break;
            default:
                Logger.warn("ClickEventCollect", "collectClickEvent() default " + dynamicModule);
                break;
        }
    }

}

/*
 * Fetches the channel list for this device and passes it to a ChannelView. The request JSON is
 * built when the stream is subscribed. Then either a static in-memory response (same sn, not
 * forced) or a network call supplies the list. A successful response saves display settings to
 * TemporaryProperties, then compares the channel JSON with the last snapshot to choose between
 * showEqualCacheView and showSuccessView, updating the disk cache only on change. A separate
 * static method reports device activation and retries it with growing delays.
 */
package com.jaltalor.platform.browse;

import android.app.Application;
import android.content.Context;

import com.jaltalor.platform.common.cache.AuthToken;
import com.jaltalor.platform.common.cache.CacheChannels;
import com.jaltalor.platform.http.ApiFactory;
import com.jaltalor.platform.http.bean.channel.ChannelBean;
import com.jaltalor.platform.http.bean.channel.ChannelListResponse;
import com.jaltalor.platform.user.SessionManager;
import com.jaltalor.platform.util.AppConfig;
import com.jaltalor.platform.util.AppContext;
import com.jaltalor.platform.util.DeviceIdHelper;
import com.jaltalor.platform.util.DisplayUtils;
import com.jaltalor.platform.util.GsonHelper;
import com.jaltalor.platform.util.Logger;
import com.jaltalor.platform.util.ProviderFactory;
import com.jaltalor.platform.util.TemporaryProperties;
import com.jaltalor.platform.util.cache.CacheManager;
import com.jaltalor.platform.sdk.exception.JaltalorException;
import com.jaltalor.rxcore.Observable;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;
import com.jaltalor.rxcore.functions.Func1;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MusicChannelPresenter {

    /**
     * Last channel snapshot known to this instance, taken from loadCachedChannels or from the
     * latest changed response. It is null until one of those runs, so the first response is then
     * always treated as changed.
     */
    private CacheChannels cacheChannels;

    private final SubscriptionEnable subscriptionEnable;
    private final Context context;
    private final ChannelView view;

    public MusicChannelPresenter(SubscriptionEnable subscriptionEnable, Context context, ChannelView view) {
        this.subscriptionEnable = subscriptionEnable;
        this.context = context;
        this.view = view;
    }

    public static void prepare() {
    }
    private final Context getAppContext() {
        return context.getApplicationContext();
    }

    /**
     * The JSON is built inside the deferred function, so credentials and config are read on each
     * subscription. A JSONException is rethrown as JaltalorException. The string is passed through
     * ProviderFactory.processString before it becomes the request body.
     */
    private static Observable<String> buildChannelRequest(final Context context, final String deviceId, final String sn) {
        return Observable.create(new Func1<Void, String>() {
            @Override
            public String call(Void param) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    AppConfig config = AppConfig.getInstance(context);
                    jsonObject.put("appKey", config.getAppKey());
                    jsonObject.put("deviceId", deviceId);
                    jsonObject.put("product_type", "sdk");
                    AuthToken credential = SessionManager.getInstance().getCredential();
                    // uid is an empty string when there is no credential or it has no user id.
                    jsonObject.put("uid", credential != null && credential.getUserId() != null ? credential.getUserId() : "");
                    jsonObject.put("packId", config.getPackageName());
                    jsonObject.put("clientOsType", 2);
                    jsonObject.put("version", "1.5.13");
                    jsonObject.put("sn", sn);
                    jsonObject.put("is_client_report", true);
                    return ProviderFactory.processString(jsonObject.toString());
                } catch (JSONException e) {
                    throw new JaltalorException(e.getMessage());
                }
            }
        });
    }

    /**
     * Returns the mode set of the first non-null bean flagged as main, otherwise the first entry's
     * mode set. A null or empty list logs an error and gives an empty string.
     */
    private String pickMainShowMode(List<ChannelBean> showModeList) {
        if (showModeList == null || showModeList.isEmpty()) {
            Logger.error("getMainShowModeList error");
            return "";
        }
        for (ChannelBean bean : showModeList) {
            if (null != bean && bean.isMainShowMode()) {
                Logger.debug(bean.getModeSet());
                return bean.getModeSet();
            }
        }
        return showModeList.get(0).getModeSet();
    }

    /**
     * 上报设备激活信息，失败时延迟递增后重试
     */
    public static void reportActivation(final Application application, final int attempt, final int delaySecond) {
        String deviceJson = buildDeviceJson();
        // The delay is given in seconds and converted to milliseconds, so even the first attempt
        // waits delaySecond seconds before sending.
        ApiFactory.Services.getChannelApi().reportDeviceActivate(deviceJson).delay(delaySecond * 1000L).subscribeOnMainUI(new CommonObserver<String>() {
            @Override
            public void onNext(String response) {
                Logger.info("StatisticTAG", "callStatistics() showSuccessView()", response, attempt);
            }

            @Override
            public void onError(String error) {
                Logger.warn("StatisticTAG", "callStatistics() showSuccessView()", error, attempt);
                // Example: starting at attempt 1 with delay 0, failures retry at attempt 2 after 5
                // s and at attempt 3 after 10 s. A failure at attempt 3 stops. A success only
                // logs.
                if (attempt < 3) {
                    //上报失败，延迟增加5秒后再次尝试。
                    reportActivation(application, attempt + 1, delaySecond + 5);
                }
            }
        });
    }

    /**
     * Returns null if the JSON cannot be built, and that null is passed unchanged to
     * reportDeviceActivate.
     */
    private static String buildDeviceJson() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("android_uuid", DeviceIdHelper.getDeviceId(AppContext.getContext()).getOaid());
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A plain refresh may be served from the in-memory copy when the sn matches.
     */
    public void refresh() {
        refresh(false);
    }

    public void refresh(boolean forceRefresh) {
        loadChannelList(forceRefresh);
    }

    /**
     * Static, so it is shared by every presenter instance for the life of the process. It is
     * written only on a successful response, together with the sn it was fetched for.
     */
    private static ChannelListResponse cachedChannelList;
    private static String cachedChannelKey;

    private final void loadChannelList(final boolean forceRefresh) {
        // The sn is read once, so the cache check and the stored cache key use the same value.
        final String sn = AppConfig.getInstance(context).getSn();
        final CommonObserver<ChannelListResponse> observer = new CommonObserver<ChannelListResponse>() {
            @Override
            public void onNext(ChannelListResponse response) {
                // A server-side failure shows its message with the retry button on. A stream error
                // instead shows no message and no button.
                if (!response.isSuccess()) {
                    //失败
                    Logger.debug("FragmentMusic", "getChannelList() onNext getChannelList errorCode = ", response.getErrorCode(), "   msg = " + response.getMessage());
                    view.showErrorView(response.getMessage(), true);
                    return;
                }
                // The memory copy is refreshed before the disk comparison, so an unchanged list
                // still updates it.
                cachedChannelList = response;
                cachedChannelKey = sn;
                //成功
                ChannelListResponse.ChannelListData data = response.getData();
                //缓存一些，业务中经常需要用到的数据
                boolean showXmlyCategory = data.getShowXmlyCategory() == 1;
                int industryId = data.getIndustryId();
                int hotWordCategoryId = DisplayUtils.toInt(data.getHotWordCategoryId());
                String showModelList = data.getShowModelList();
                int payType = data.getPayType();
                String osWelcomeWord = data.getOsWelcomeWord();
                int generalizeApp = data.getGeneralizeApp();
                int authPaid = data.getAuthPaid();
                // Settings are saved on every successful response, including one whose channels
                // are unchanged.
                TemporaryProperties.getInstance(getAppContext()).save(showXmlyCategory, industryId, hotWordCategoryId, showModelList, generalizeApp, String.valueOf(payType), authPaid, data.getAuthVipFree(), osWelcomeWord, pickMainShowMode(data.getChannels()));

                // The serialised channel list is the value compared against the stored snapshot.
                String newChannelList = GsonHelper.toJson(data.getChannels());
                if (isCacheEqual(cacheChannels, newChannelList)) {
                    Logger.debug("JaltalorMusicFragment", "loadChannelList() isCacheAllEqual.");
                    // Both view paths get a new ArrayList copy of the channels.
                    view.showEqualCacheView(new ArrayList<>(data.getChannels()));
                    return;
                }

                // The view is updated before the snapshot is replaced, so isCacheEqual still
                // compares against the previous snapshot until this response is stored.
                view.showSuccessView(new ArrayList<>(data.getChannels()));

                //更新缓存
                cacheChannels = new CacheChannels();

                //绑定数据
                cacheChannels.channelList = newChannelList;
                cacheChannels.showXmlyCategory = showXmlyCategory;
                cacheChannels.industryId = industryId;
                cacheChannels.hotWordCategoryId = hotWordCategoryId;
                cacheChannels.showModelList = showModelList;

                CacheManager.getInstance(AppContext.getApplication()).put("JaltalorMusicFragmentChannelList", cacheChannels);
            }

            @Override
            public void onError(String error) {
                Logger.warn("FragmentMusic", "getChannelList() onError", error);
                view.showErrorView(null, false);
            }
        };

        Subscription subscription = buildChannelRequest(getAppContext(), DeviceIdHelper.getDeviceId(context).getDeviceId(), sn).flatMap(new Func1<String, Observable<ChannelListResponse>>() {
            @Override
            public Observable<ChannelListResponse> call(String requestJson) {
                // The request JSON is still built even when the memory copy is used. forceRefresh
                // or a different sn always goes to the network.
                if (null != cachedChannelList && !forceRefresh && sn.equals(cachedChannelKey)) {//同一sn且非强制刷新时使用内存中的数据
                    Logger.debug("FragmentMusic", "getChannelList() sChannelList");
                    // Wrapping the cached response in an Observable keeps both paths on the same
                    // flatMap and observer.
                    return Observable.create(new Func1<Void, ChannelListResponse>() {
                        @Override
                        public ChannelListResponse call(Void param) {
                            return cachedChannelList;
                        }
                    });
                }
                return ApiFactory.Services.getChannelApi().getChannelList(requestJson);
            }
        }).subscribeOnMainUI(observer);
        subscriptionEnable.addSubscription(subscription);
    }

    /**
     * 比较缓存中的频道列表与新的频道列表是否相同
     */
    public boolean isCacheEqual(CacheChannels lastCacheChannel, String newChannelList) {
        // A missing snapshot or a null new list counts as different, which leads the caller to
        // showSuccessView.
        if (null == lastCacheChannel || newChannelList == null) {
            return false;
        }
        return newChannelList.equals(lastCacheChannel.channelList);
    }

    /**
     * Returns null when nothing is stored or the stored object is of another type. On success it
     * also sets cacheChannels, so the next response is compared against this disk copy.
     */
    public CacheChannels loadCachedChannels() {
        Object o = CacheManager.getInstance(AppContext.getApplication()).get("JaltalorMusicFragmentChannelList");
        if (o instanceof CacheChannels) {
            cacheChannels = (CacheChannels) o;
            return cacheChannels;
        }
        return null;
    }

    /**
     * Exactly one of these methods is called for each completed loadChannelList request.
     */
    public interface ChannelView {
        void showErrorView(String error, boolean isShowButton);

        void showSuccessView(ArrayList<ChannelBean> newShowChannelList);

        void showEqualCacheView(ArrayList<ChannelBean> newShowChannelList);
    }
}

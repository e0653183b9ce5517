/*
 * Fetches playable URLs for several track ids in one call and returns them as XmlyAudioUrl objects
 * through a callback. fetchAudioUrls rejects empty input, joins the ids with commas and settles
 * the device id, serial and oaid. It then takes the paid path, which first loads default auth info
 * and then calls the paid batch API, or the free path, which calls the batch API directly. Both
 * paths deliver on the main UI, append "&sn=" plus oaid to each URL, and register their
 * subscription so cancel can act on it. The method returns this, so the caller keeps a handle for
 * cancel.
 */
package com.jaltalor.platform.sdk.burl;

import com.jaltalor.platform.http.ApiFactory;
import com.jaltalor.platform.http.bean.track.SimpleTrackPlayInfo;
import com.jaltalor.platform.http.bean.track.TrackPlayInfo;
import com.jaltalor.platform.sdk.XmlyAudioUrl;
import com.jaltalor.platform.sdk.XmlyRequest;
import com.jaltalor.platform.sdk.exception.JaltalorException;
import com.jaltalor.platform.sdk.exception.ServerException;
import com.jaltalor.platform.user.AuthInfo;
import com.jaltalor.platform.user.UserRepository;
import com.jaltalor.platform.util.AppConfig;
import com.jaltalor.platform.util.AppContext;
import com.jaltalor.platform.util.Converter;
import com.jaltalor.platform.util.DeviceIdHelper;
import com.jaltalor.platform.util.Logger;
import com.jaltalor.platform.util.PlaylistUtils;
import com.jaltalor.rxcore.Observable;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SimpleSubscriptionEnable;
import com.jaltalor.rxcore.functions.Func1;

import java.util.List;

/**
 * 批量获取音频播放地址的请求
 */
public final class BatchAudioUrlRequest implements XmlyRequest {
    private final SimpleSubscriptionEnable subscriptions = new SimpleSubscriptionEnable();

    public XmlyRequest fetchAudioUrls(String[] ids, boolean isPaid, final GetBurl.PlayDeviceType type, String deviceId, String oaid,
                               final GetBurl.BatchAudioUrlCallback callback) {
        // Fails synchronously, before any network call, so callback must be non-null even here.
        if (ids == null || ids.length == 0) {
            callback.onBatchAudioUrlFailure(new ServerException("ids is Empty."));
            return this;
        }

        String joinIds = joinIds(ids);
        String appKey = AppConfig.getInstance(AppContext.getContext()).getAppKey();
        String sn = "";
        // For Phone, the caller's deviceId and oaid are ignored and replaced by this device's id,
        // its serial and AppConfig's getSn value.
        if (type == GetBurl.PlayDeviceType.Phone) {
            deviceId = DeviceIdHelper.getDeviceId(AppContext.getContext()).getDeviceId();
            sn = DeviceIdHelper.getDeviceId(AppContext.getContext()).getDeviceSerial();
            oaid = AppConfig.getInstance(AppContext.getContext()).getSn();
        }
        String deviceIdFinal = deviceId;
        // Falls back to the local device id and serial when none was supplied. With a supplied id
        // for a non-phone type, sn stays "".
        if (deviceId == null || deviceId.isEmpty()) {
            deviceIdFinal = DeviceIdHelper.getDeviceId(AppContext.getContext()).getDeviceId();
            sn = DeviceIdHelper.getDeviceId(AppContext.getContext()).getDeviceSerial();
            Logger.d("GetBurl", "audioUrl deviceId is empty invalid !!!!");
        }
        if (isPaid) {
            requestPaidBatch(type, deviceIdFinal, sn, oaid, callback, joinIds, appKey);
        } else {
            requestBatch(type, deviceIdFinal, sn, oaid, callback, joinIds, appKey);
        }
        return this;
    }

    @Override
    public void cancel() {
        subscriptions.removeSubscription();
    }

    /**
     * {"1","2","3"} becomes "1,2,3", and a single id comes back alone. null or empty gives "".
     */
    private String joinIds(String[] ids) {
        if (ids == null) {
            return "";
        }
        int maxIndex = ids.length - 1;
        if (maxIndex == -1) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        // No loop condition; the break after the last id keeps a trailing comma off the end.
        for (int i = 0; ; ++i) {
            builder.append(ids[i]);
            if (i == maxIndex) {
                break;
            }
            builder.append(",");
        }
        return builder.toString();
    }

    /**
     * 请求批量音乐连接
     *
     * @param type
     * @param deviceId
     * @param oaid
     * @param callback
     * @param joinIds
     * @param appKey
     */
    private void requestPaidBatch(final GetBurl.PlayDeviceType type, final String deviceId, final String sn, final String oaid,
                                  final GetBurl.BatchAudioUrlCallback callback, final String joinIds, final String appKey) {
        // Auth info is fetched first, and flatMap feeds its token and user id into the paid call.
        // Type, device id and sn each appear twice, following getPaidBurlBatch's parameter order.
        Subscription subscription = UserRepository.getInstance().fetchDefaultAuthInfo()
                .flatMap(new Func1<AuthInfo, Observable<List<SimpleTrackPlayInfo>>>() {
                    @Override
                    public Observable<List<SimpleTrackPlayInfo>> call(AuthInfo authInfo) {
                        return ApiFactory.Services.getBurlApi().getPaidBurlBatch(joinIds,
                                authInfo.accessToken, authInfo.userId, type.getValue(), deviceId, oaid,
                                type.getValue(), deviceId, sn, sn);
                    }
                })
                .subscribeOnMainUI(new CommonObserver<List<SimpleTrackPlayInfo>>() {
                    @Override
                    public void onNext(List<SimpleTrackPlayInfo> body) {
                        List<XmlyAudioUrl> xmlyAudioUrls = PlaylistUtils.convertList(new Converter<SimpleTrackPlayInfo, XmlyAudioUrl>() {
                            @Override
                            public XmlyAudioUrl convert(SimpleTrackPlayInfo simpleTrackPlayInfo) {
                                // The URL gets oaid appended as sn, not the sn variable sent in
                                // the request.
                                return new XmlyAudioUrl(simpleTrackPlayInfo.getId(), appendSerialNumber(simpleTrackPlayInfo.getPlayUrl(), oaid));
                            }
                        }, body);
                        callback.onBatchAudioUrlSuccess(xmlyAudioUrls);
                    }

                    @Override
                    public void onError(String errorMsg) {
                        // The error string is wrapped so callers always receive a
                        // JaltalorException on failure.
                        callback.onBatchAudioUrlFailure(new JaltalorException(errorMsg));
                    }
                });
        // Kept in the shared holder so cancel() can act on it.
        subscriptions.addSubscription(subscription);
    }

    private void requestBatch(final GetBurl.PlayDeviceType type, final String deviceId, final String sn, final String oaid,
                              final GetBurl.BatchAudioUrlCallback callback, final String joinIds, final String appKey) {
        // Same argument layout as the paid call, minus the token and user id.
        Subscription subscription = ApiFactory.Services.getBurlApi().getBurlBatch(joinIds,
                type.getValue(), deviceId, oaid, type.getValue(), deviceId, sn, sn)
                .subscribeOnMainUI(new CommonObserver<List<TrackPlayInfo>>() {
                    @Override
                    public void onNext(List<TrackPlayInfo> body) {
                        List<XmlyAudioUrl> xmlyAudioUrls = PlaylistUtils.convertList(new Converter<TrackPlayInfo, XmlyAudioUrl>() {
                            @Override
                            public XmlyAudioUrl convert(TrackPlayInfo trackPlayInfo) {
                                return new XmlyAudioUrl(trackPlayInfo.getId(), appendSerialNumber(trackPlayInfo.getPlayUrl(), oaid));
                            }
                        }, body);
                        callback.onBatchAudioUrlSuccess(xmlyAudioUrls);
                    }

                    @Override
                    public void onError(String errorMsg) {
                        callback.onBatchAudioUrlFailure(new JaltalorException(errorMsg));
                    }
                });
        subscriptions.addSubscription(subscription);
    }

    /**
     * "u?a=1" with "S" gives "u?a=1&sn=S". It always uses '&', so the URL needs an existing query.
     * A null or empty URL gives null, and a null serial is concatenated as "null".
     */
    private final String appendSerialNumber(String url, String serialNumber) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        return url + "&sn=" + serialNumber;
    }

}

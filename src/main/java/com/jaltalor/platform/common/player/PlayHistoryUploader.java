/*
 * Uploads stored play records to the server in two formats: uploadTrackRecords sends them as a
 * batch of track records, and uploadPlayHistory sends them as a batch of play-history items. Each
 * method first obtains auth data, converts the PlayRecord list into a Gson-mapped payload class,
 * serializes the list to JSON and calls the matching API. The result arrives on the main thread
 * through subscribeOnMainUI and is reported to the caller's UploadCallback, where requestError
 * separates chain errors from server failure results.
 */
package com.jaltalor.platform.common.player;

import com.jaltalor.platform.http.ApiFactory;
import com.jaltalor.platform.http.bean.api.user.BatchResult;
import com.jaltalor.platform.playrecord.model.PlayRecord;
import com.jaltalor.platform.user.AuthInfo;
import com.jaltalor.platform.user.UserRepository;
import com.jaltalor.platform.util.Converter;
import com.jaltalor.platform.util.GsonHelper;
import com.jaltalor.platform.util.PlaylistUtils;
import com.jaltalor.rxcore.Observable;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.functions.Func1;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传播放记录
 */

public class PlayHistoryUploader {
    /**
     * JSON shape of one track record; the SerializedName values are the keys the record API
     * receives.
     */
    private static class PlayRecordData{
        @SerializedName("originAlbumId")
        public String originAlbumId;
        @SerializedName("albumName")
        public String albumName;
        @SerializedName("track_id")
        public String trackId;
        @SerializedName("duration")
        public int duration;
        @SerializedName("play_type")
        public int playType;
        @SerializedName("played_secs")
        public int playedSecs;
        @SerializedName("started_at")
        public long startedAt;
        @SerializedName("name")
        public String name;
    }

    /**
     * Auth data comes from fetchAuthInfo(false); the conversion and upload run inside flatMap, so
     * they start only after it emits, and the callback is called from the observer on the main
     * thread.
     */
    public static void uploadTrackRecords(final List<PlayRecord> playRecordList, final UploadCallback callback) {
        UserRepository.Holder
                .getInstance()
                .fetchAuthInfo(false).flatMap(new Func1<AuthInfo, Observable<BatchResult>>() {
            @Override
            public Observable<BatchResult> call(AuthInfo authInfo) {
                List<PlayRecordData> dataList = PlaylistUtils.convert(new Converter<PlayRecord, PlayRecordData>() {
                    @Override
                    public PlayRecordData convert(PlayRecord record) {
                        PlayRecordData recordData = new PlayRecordData();
                        recordData.originAlbumId = record.getAlbumId();
                        recordData.albumName = record.getAlbumTitle();
                        recordData.duration = record.getDuration();
                        recordData.playType = record.getPlayType();
                        recordData.playedSecs = record.getPlayedSecs();
                        recordData.startedAt = record.getStartedAt();
                        recordData.name = record.getTitle();
                        recordData.trackId = record.getTrackId();
                        return recordData;
                    }
                }, playRecordList);

                // The whole list goes into one JSON string, so the API receives all records in a
                // single batch request.
                final String json = GsonHelper.toJson(dataList);
                // With non-null auth info whose isValid() returns false, the upload uses its
                // accessToken and deviceId; a null authInfo, or one where isValid() is true, takes
                // the secure-token path instead.
                if (authInfo != null && !authInfo.isValid()) {
                    return ApiFactory.Services.getRecordApi().trackBatchRecords(json, authInfo.accessToken, authInfo.deviceId);
                } else {
                    return UserRepository.Holder.getInstance().fetchSecureToken()
                            .flatMap(new Func1<String, Observable<BatchResult>>() {
                                @Override
                                public Observable<BatchResult> call(String userId) {
                                    // The value emitted by fetchSecureToken fills the token
                                    // argument, and the device id is sent as null.
                                    return ApiFactory.Services.getRecordApi().trackBatchRecords(json, userId, null);
                                }
                            });
                }
            }
        }).subscribeOnMainUI(new CommonObserver<BatchResult>() {
            @Override
            public void onNext(BatchResult result) {
                // A server rejection reports requestError false; a transport or chain error reports
                // true.
                if (!result.isSuccess()) {
                    callback.onFailure(false, "LocalService Error!");
                    return;
                }

                callback.onSuccess();
            }

            @Override
            public void onError(String errorMsg) {
                callback.onFailure(true, "onError()   " + errorMsg);
            }
        });
    }

    // region uploadPlayHistory

    private static class PlayHistoryItem{
        @SerializedName("album_id")
        public String albumId;

        @SerializedName("track_id")
        public String trackId;

        /**
         * content_type is always 1: both the field default and the converter set it.
         */
        @SerializedName("content_type")
        public int contentType = 1;

        /**
         * break_second carries the record's played seconds, not its duration.
         */
        @SerializedName("break_second")
        public int breakSecond;

        @SerializedName("play_begin_at")
        public long playBeginAt;

        @SerializedName("play_end_at")
        public long playEndAt;
    }

    /**
     * Unlike uploadTrackRecords, auth comes from fetchDefaultAuthInfo and there is no secure-token
     * branch: the accessToken and deviceId of the emitted AuthInfo go straight to the history API.
     */
    public static void uploadPlayHistory(final List<PlayRecord> playRecordList, final UploadCallback callback) {
        UserRepository.Holder
                .getInstance()
                .fetchDefaultAuthInfo()
                .flatMap(new Func1<AuthInfo, Observable<BatchResult>>() {
                    @Override
                    public Observable<BatchResult> call(AuthInfo authInfo) {
                        // construct(convert) json
                        ArrayList<PlayHistoryItem> list = PlaylistUtils.convert(new Converter<PlayRecord, PlayHistoryItem>() {
                            @Override
                            public PlayHistoryItem convert(PlayRecord record) {
                                PlayHistoryItem item = new PlayHistoryItem();
                                item.contentType = 1;
                                item.albumId = record.getAlbumId();
                                item.trackId = record.getTrackId();
                                item.breakSecond = record.getPlayedSecs();
                                item.playBeginAt = record.getStartedAt();
                                // The end time is derived from the full track duration, not the
                                // played seconds: a start of 1,000,000 ms and a 300 s duration
                                // give 1,300,000 ms. The long cast makes the multiplication long,
                                // so large durations do not overflow an int.
                                item.playEndAt = item.playBeginAt + 1000 * (long) record.getDuration();
                                return item;
                            }
                        }, playRecordList);

                        // upload.
                        final String json = GsonHelper.toJson(list);
                        return ApiFactory.Services.getHistoryApi()
                                .playHistoryBatchUpload(json, authInfo.accessToken, authInfo.deviceId);
                    }
                }).subscribeOnMainUI(new CommonObserver<BatchResult>() {
            @Override
            public void onNext(BatchResult result) {
                // A failure result from the server reports requestError false; errors in the chain
                // report true below.
                if (!result.isSuccess()) {
                    callback.onFailure(false, "uploadPlayHistory LocalService Error!");
                    return;
                }

                callback.onSuccess();
            }

            @Override
            public void onError(String errorMsg) {
                callback.onFailure(true, "onError()   " + errorMsg);
            }
        });
    }

    // endregion

    public interface UploadCallback {
        /**
         * Called on the main thread once the batch result reports success.
         */
        void onSuccess();

        /**
         * requestError is true for request errors and false when the server answered with a failure
         * result.
         */
        void onFailure(boolean requestError, String msg);
    }
}

/*
 * Loads the signed-in user's play history and deletes entries from it through the play-history
 * API. Each request first fetches the default auth info and then uses its uid and token for the
 * API call. refresh resets the page counter to 1 and loadNextPage raises it before loading; a
 * failed load moves the counter back. Loaded items pass through filterRecords with a stored flag
 * before reaching the view. Deletions turn the items into PlayHistoryRecord objects sent as JSON,
 * and the outcome goes to the caller's callback.
 */
package com.jaltalor.platform.browse;

import com.jaltalor.platform.common.player.PlayHistoryUploader;
import com.jaltalor.platform.http.ApiFactory;
import com.jaltalor.platform.http.bean.api.user.BatchResult;
import com.jaltalor.platform.http.bean.api.user.PlayHistoryResponse;
import com.jaltalor.platform.http.bean.api.user.PlayHistoryResponse.PlayHistoryItem;
import com.jaltalor.platform.user.AuthInfo;
import com.jaltalor.platform.user.UserRepository;
import com.jaltalor.platform.util.AppContext;
import com.jaltalor.platform.util.Converter;
import com.jaltalor.platform.util.GsonHelper;
import com.jaltalor.platform.util.PlaylistUtils;
import com.jaltalor.platform.util.TemporaryProperties;
import com.jaltalor.rxcore.Observable;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;
import com.jaltalor.rxcore.functions.Func1;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 播放历史的页面逻辑
 */
public class PlayHistoryPresenter {
    private final SubscriptionEnable subscriptionEnable;
    private final PlayHistoryView view;
    /**
     * Page number for the next history request, starting at 1 and moved only by refresh,
     * loadNextPage and the error rollback.
     */
    private int page = 1;

    public PlayHistoryPresenter(SubscriptionEnable subscriptionEnable, PlayHistoryView view) {
        this.subscriptionEnable = subscriptionEnable;
        this.view = view;
    }

    /**
     * Fetches the auth info first, then requests up to 100 history items for the current page with
     * that uid (a third account) or the signed-in user's access token.
     */
    private void loadRecentPlayList() {
        Subscription subscription = UserRepository.RepositoryHolder.getInstance()
                .fetchDefaultAuthInfo()
                .flatMap(new Func1<AuthInfo, Observable<PlayHistoryResponse>>() {
                    @Override
                    public Observable<PlayHistoryResponse> call(AuthInfo authInfo) {
                        return ApiFactory.Services.getPlayHistoryApi()
                                .playHistoryGetByUid(authInfo.uid, authInfo.accessToken, true, page, 100);
                    }
                })
                .subscribeOnMainUI(new CommonObserver<PlayHistoryResponse>() {
                    @Override
                    public void onNext(PlayHistoryResponse result) {
                        // A null response or a null history list still calls the view, with an
                        // empty list.
                        if (result != null && result.getPlayHistories() != null) {
                            List<PlayHistoryItem> items = result.getPlayHistories();
                            // The stored flag becomes filterRecords' showAll argument, so when it
                            // is set no item is filtered out.
                            final boolean isAuthVipFree = TemporaryProperties.getInstance(AppContext.getContext()).isAuthVipFree();
                            view.showRecentPlayList(filterRecords(items, isAuthVipFree));
                        } else {
                            view.showRecentPlayList(Collections.<PlayHistoryItem>emptyList());
                        }
                    }

                    @Override
                    public void onError(String message) {
                        // Undoes the increment made by loadNextPage so a retry asks for the same
                        // page. For example, moving from 2 to 3 and failing sets the counter back
                        // to 2. Page 1 is never lowered.
                        if (page > 1) {
                            page--;
                        }
                        // The error message is dropped, and the view always receives null.
                        view.showLoadFailedView(null);
                    }
                });
        subscriptionEnable.addSubscription(subscription);
    }

    /**
     * 过滤播放历史
     */
    public static List<PlayHistoryItem> filterRecords(List<PlayHistoryItem> items, boolean showAll) {
        // With showAll set, the input list itself is returned rather than a copy. Otherwise a new
        // list is built that leaves out items that are both VIP-free and VIP-exclusive. For
        // example, A (free and exclusive) plus B (free only) gives [B]. Null or empty input gives
        // a new empty list.
        List<PlayHistoryItem> itemList = new ArrayList<>();
        if (items != null && !items.isEmpty()) {
            if (showAll) { //显示全部,不过滤
                return items;
            } else {
                for (PlayHistoryItem item : items) {
                    if (item.isVipFree() && item.isVipExclusive()) {
                        continue;
                    }
                    itemList.add(item);
                }
            }
        }
        return itemList;
    }

    public void refresh() {
        page = 1; //重置页码
        loadRecentPlayList();
    }

    /**
     * The callback's first failure argument is true for a transport error and false when the
     * server answers with a failed result.
     */
    public void deleteRecords(final List<PlayHistoryItem> historyItems, final PlayHistoryUploader.UploadCallback callback) {
        Subscription subscription = UserRepository.RepositoryHolder.getInstance()
                .fetchDefaultAuthInfo()
                .flatMap(new Func1<AuthInfo, Observable<BatchResult>>() {
                    @Override
                    public Observable<BatchResult> call(AuthInfo authInfo) {
                        List<PlayHistoryRecord> records = PlaylistUtils.convertAll(new Converter<PlayHistoryItem, PlayHistoryRecord>() {
                            @Override
                            public PlayHistoryRecord convert(PlayHistoryItem playHistoryItem) {
                                PlayHistoryRecord r = new PlayHistoryRecord();
                                r.contentType = 1;
                                r.albumId = playHistoryItem.getAlbumId();
                                r.trackId = playHistoryItem.getTrackId();
                                r.deletedAt = Math.max(System.currentTimeMillis(), 4092599349000L);
                                // Items with a zero album or track id make the converter return
                                // null instead of a record.
                                if (r.albumId == 0 || r.trackId == 0) {
                                    return null;
                                }
                                return r;
                            }
                        }, historyItems);

                        // The whole record list is sent as one JSON string along with the uid and
                        // token.
                        return ApiFactory.Services.getPlayHistoryApi()
                                .playHistoryBatchDelete(GsonHelper.toJson(records), authInfo.uid, authInfo.accessToken);
                    }
                }).subscribeOnMainUI(new CommonObserver<BatchResult>() {
                    @Override
                    public void onNext(BatchResult result) {
                        if (!result.isSuccess()) {
                            callback.onFailure(false, "deletePlayHistory LocalService Error!");
                            return;
                        }
                        callback.onSuccess();
                    }

                    @Override
                    public void onError(String message) {
                        callback.onFailure(true, message);
                    }
                });
        subscriptionEnable.addSubscription(subscription);
    }

    public void loadNextPage() {
        // Has no upper bound: each call requests the next page even if the previous one was empty.
        page++;
        loadRecentPlayList();
    }

    public interface PlayHistoryView {
        void showRecentPlayList(List<PlayHistoryItem> items);

        void showLoadFailedView(String error);
    }

    /**
     * SerializedName gives the snake_case keys that Gson uses when it serializes the deletion
     * records.
     */
    public class PlayHistoryRecord {
        @SerializedName(value = "album_id")
        public long albumId;
        @SerializedName(value = "track_id")
        public long trackId;
        @SerializedName(value = "content_type")
        public int contentType = 1;
        @SerializedName(value = "deleted_at")
        public long deletedAt;
    }
}

/*
 * Loads up to 50 subject cards for a tag filter built from the child profile and shows them
 * through a TagCardView. When the profile has an age tag, the filter is that tag plus a sex label.
 * Otherwise a fixed age-range tag is used. Transport errors and unsuccessful responses both end in
 * showEmpty.
 */
package com.jaltalor.platform.browse;

import android.text.TextUtils;

import com.jaltalor.platform.http.ApiFactory;
import com.jaltalor.platform.http.bean.album.AlbumDetailResponse;
import com.jaltalor.platform.http.bean.album.AlbumListResponse;
import com.jaltalor.platform.user.BabyInfo;
import com.jaltalor.platform.util.Logger;
import com.jaltalor.rxcore.Observer;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.List;

/**
 * 专辑卡片数据的加载逻辑
 */
public class TagCardPresenter {
    private final SubscriptionEnable subscriptionEnable;
    private TagCardView view;
    private String tagFilter;
    /**
     * May be null; setProfile or direct assignment must happen before loadCardData for the profile
     * to count.
     */
    public BabyInfo profile;

    public TagCardPresenter(SubscriptionEnable subscriptionEnable, TagCardView view) {
        this.subscriptionEnable = subscriptionEnable;
        this.view = view;
    }

    /**
     * 按宝宝的年龄和性别标签加载卡片数据
     */
    public void loadCardData() {
        // A missing profile or an empty age tag falls back to the fixed default tag.
        if (profile != null && !TextUtils.isEmpty(profile.getAgeTag())) {
            String sex;
            // Only the exact string "1" selects the first label. Any other value, null included,
            // gets the other label.
            if ("1".equals(profile.getBabySex())) {
                sex = "男";
            } else {
                sex = "女";
            }
            // The filter is the age tag and the sex label joined by a comma.
            tagFilter = profile.getAgeTag() + "," + sex;
        } else {
            tagFilter = "3-6岁";
        }

        // Always requests page 1 with a page size of 50.
        Subscription subscription = ApiFactory.Services.getChannelApi()
                .getSubjectsByTag(tagFilter, 1, 50)
                .subscribeOnMainUI(new Observer<AlbumListResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.logError("ChannelFragment", "recommend loadCardData()", e);
                        view.showEmpty();
                    }

                    @Override
                    public void onNext(AlbumListResponse result) {
                        if (!result.isSuccess()) {
                            // Reuses the error path with a null throwable, so the failure is
                            // logged without an exception and the view shows its empty state.
                            onError(null);
                            return;
                        }
                        AlbumListResponse.AlbumListPage list = result.getResult().getPage();
                        view.showCards(list.getList());
                    }
                });
        subscriptionEnable.addSubscription(subscription);
    }

    public void setProfile(BabyInfo profile) {
        this.profile = profile;
    }

    public interface TagCardView {
        void showCards(List<AlbumDetailResponse.AlbumEntity> albums);

        void showEmpty();
    }
}

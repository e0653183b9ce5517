/*
 * Loads the channel list and turns it into one lead page plus an array of the remaining pages in
 * order. loadChannels first delivers any cached channels, then refreshes through
 * MusicChannelPresenter, whose view callbacks deliver again. A fresh list equal to the cache, a
 * new list, an empty list and an error each take their own path, so the caller can receive
 * onSuccess twice per call. Each page builds its fragment only when asked, through
 * ChannelNavigator.Holder.instance.
 */
package com.jaltalor.platform.sdk.channel;

import android.util.Pair;

import androidx.fragment.app.Fragment;

import com.jaltalor.platform.common.cache.CacheChannels;
import com.jaltalor.platform.http.bean.channel.ChannelBean;
import com.jaltalor.platform.browse.MusicChannelPresenter;
import com.jaltalor.platform.sdk.XmlyRequest;
import com.jaltalor.platform.sdk.exception.JaltalorException;
import com.jaltalor.platform.sdk.exception.ServerException;
import com.jaltalor.platform.util.AppContext;
import com.jaltalor.platform.util.DisplayUtils;
import com.jaltalor.platform.util.GsonHelper;
import com.jaltalor.rxcore.common.SimpleSubscriptionEnable;

import java.util.ArrayList;
import java.util.List;

/**
 * @category 频道列表请求。
 */
public class ChannelListRequest implements XmlyRequest, IChannel {

    private final SimpleSubscriptionEnable subscription = new SimpleSubscriptionEnable();

    /**
     * The first channel marked default becomes the lead page and is the only one marked selected.
     * Later defaults become ordinary pages. For default flags [false, true, true], the lead is
     * channel 1 and is selected, and the array holds channels 0 and 2, both unselected. An empty
     * input gives a null lead and an empty array.
     */
    public Pair<ChannelPage, ChannelPage[]> toChannelPages(List<ChannelBean> channels) {
        List<ChannelPage> pages = new ArrayList<>();
        ChannelPage page = null;
        // Stays true until the first default channel is seen, so only that one is selected and
        // taken as lead.
        boolean checked = true;
        for (int i = 0; i < channels.size(); i++) {
            ChannelBean channel = channels.get(i);
            // The index is the position in the input list, so pages keep their original positions
            // even after the lead is removed.
            ChannelPageItem pageItem = new ChannelPageItem(channel, channel.isDefault() && checked, i);
            if (checked && channel.isDefault()) {
                checked = false;
                page = pageItem;
                continue;
            }
            pages.add(pageItem);
        }
        // With no default channel, the first channel is moved out to lead, unselected, and the
        // rest shift down in the array.
        if (null == page && pages.size() > 0) {
            page = pages.remove(0);
        }
        // Sized exactly, so toArray fills this array instead of allocating a new one.
        ChannelPage[] channelItems = new ChannelPage[pages.size()];
        return new Pair<>(page, pages.toArray(channelItems));
    }

    public XmlyRequest loadChannels(final ChannelListCallback callback) {
        MusicChannelPresenter.ChannelView channelView = new MusicChannelPresenter.ChannelView() {
            @Override
            public void showEqualCacheView(ArrayList<ChannelBean> channels) {
                Pair<ChannelPage, ChannelPage[]> pair = toChannelPages(channels);
                // Flags false, true here; the fresh path uses false, false and the cached path
                // uses true, true, so the caller can tell the three deliveries apart.
                callback.onSuccess(pair.first, pair.second, false, true);
            }

            @Override
            public void showErrorView(String message, boolean finish) {
                // Only the message is used; it is wrapped in a JaltalorException.
                callback.onFailure(new JaltalorException(message));
            }

            @Override
            public void showSuccessView(ArrayList<ChannelBean> channels) {
                // An empty fresh list becomes a ServerException instead of pages, so
                // toChannelPages is never given an empty list on this path.
                if (DisplayUtils.isEmpty(channels)) {
                    callback.onFailure(new ServerException("\u9891\u9053\u5217\u8868\u4e3a\u7a7a\uff01"));
                    return;
                }
                Pair<ChannelPage, ChannelPage[]> pair = toChannelPages(channels);
                callback.onSuccess(pair.first, pair.second, false, false);
            }
        };
        MusicChannelPresenter channelFetcher = new MusicChannelPresenter(subscription, AppContext.getContext(), channelView);
        // When a cache exists, its JSON channel list is parsed and delivered before the network
        // refresh.
        CacheChannels cacheChannels = channelFetcher.loadCachedChannels();
        if (null != cacheChannels) {
            Pair<ChannelPage, ChannelPage[]> pair = toChannelPages(GsonHelper.fromJsonArray(cacheChannels.channelList, ChannelBean.class));
            callback.onSuccess(pair.first, pair.second, true, true);
        }
        // The refresh always runs, even after a cache hit; its result arrives through channelView.
        channelFetcher.refresh();
        return this;
    }

    @Override
    public void cancel() {
        subscription.removeSubscription();
    }

    /**
     * 频道页内容
     */
    private class ChannelPageItem implements ChannelPage {

        private final ChannelBean channel;
        private final boolean selected;
        /**
         * Position of the channel in the list that the pages were built from.
         */
        private final int index;

        /**
         * 构建一个滑动页内容项。
         *
         * @param selected 是否选中？
         * @param index    频道位置
         */
        public ChannelPageItem(ChannelBean channel, boolean selected, int index) {
            this.channel = channel;
            this.selected = selected;
            this.index = index;
        }

        @Override
        public Fragment getFragment() {
            // Uses whichever navigator Holder.instance holds when this runs, not when the page was
            // built.
            return ChannelNavigator.Holder.instance.createFragment(channel, selected, index);
        }

        @Override
        public String getTitle() {
            return channel.getName();
        }
    }
}

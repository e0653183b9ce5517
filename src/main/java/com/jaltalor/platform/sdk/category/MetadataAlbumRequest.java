/*
 * Requests the albums of one category, filtered by tag attributes and sorted by a chosen
 * dimension, and acts as its own presenter callback. loadAlbums stores the caller's callback,
 * builds a fresh ClassifyPresenter on the shared subscription, sets the category id, attributes
 * and sort type, then starts the load. onSuccess converts the page's albums and wraps the paging
 * numbers in a SimplePage whose runnable asks the presenter for the next page. cancel removes the
 * shared subscription and with it all presenter work.
 */
package com.jaltalor.platform.sdk.category;

import com.jaltalor.platform.http.bean.track.MetadataContainer;
import com.jaltalor.platform.http.bean.track.PagedAlbums;
import com.jaltalor.platform.presenter.category.ClassifyPresenter;
import com.jaltalor.platform.sdk.XmlyRequest;
import com.jaltalor.platform.sdk.exception.JaltalorException;
import com.jaltalor.platform.sdk.impl.AlbumRequest;
import com.jaltalor.platform.sdk.impl.SimplePage;
import com.jaltalor.platform.util.Converter;
import com.jaltalor.platform.util.DisplayUtils;
import com.jaltalor.platform.util.PlaylistUtils;
import com.jaltalor.rxcore.common.SimpleSubscriptionEnable;

import java.util.ArrayList;
import java.util.List;

/**
 * @category 标签专辑请求。
 */
public class MetadataAlbumRequest implements ClassifyPresenter.MetadataAlbumFetchCallback, XmlyRequest {

    private final SimpleSubscriptionEnable subscription = new SimpleSubscriptionEnable();
    private ClassifyPresenter fetcher;
    /**
     * Overwritten by each loadAlbums call. Because every presenter reports back to this object, a
     * result from an earlier call that is still in flight goes to the newest callback.
     */
    private XmlyCategory.MetadataAlbumCallback callback;

    public XmlyRequest loadAlbums(Category category, List<Metadata.Attributes> attributes, XmlyCategory.SortDimension orderBy, XmlyCategory.MetadataAlbumCallback callback) {
        this.callback = callback;
        // A new presenter is created on every call rather than reused, but it shares the same
        // subscription, so cancel still covers all of them.
        fetcher = new ClassifyPresenter(subscription, null);
        fetcher.setCallback(this);
        fetcher.setCategoryId(String.valueOf(category.getId()));
        // An empty attributes list sets no attribute on the presenter.
        if (!DisplayUtils.isEmpty(attributes)) {
            for (int i = 0; i < attributes.size(); i++) {
                Converter<Metadata.Attributes, MetadataContainer.MetadataAttribute> converter = new Converter<Metadata.Attributes, MetadataContainer.MetadataAttribute>() {
                    @Override
                    public MetadataContainer.MetadataAttribute convert(Metadata.Attributes attributes) {
                        MetadataContainer.MetadataAttribute metadataAttribute = new MetadataContainer.MetadataAttribute();
                        metadataAttribute.setAttrKey(attributes.getAttrKey());
                        metadataAttribute.setAttrValue(attributes.getAttrValue());
                        return metadataAttribute;
                    }
                };
                // Each attribute is set at its list position, so the second entry goes to index 1.
                // Only key and value are copied; the display name is dropped.
                fetcher.setAttribute(i, converter.convert(attributes.get(i)));
            }
        }
        // A null orderBy falls back to sort type 1. Otherwise the dimension's own value is sent.
        fetcher.setSortType(null == orderBy ? 1 : orderBy.getValue());
        fetcher.load();
        return this;
    }

    @Override
    public void onSuccess(PagedAlbums.AlbumPageInfo page) {
        // The page's albums are mapped with AlbumRequest's PayAlbumConverter into a raw ArrayList.
        ArrayList list = PlaylistUtils.map(new AlbumRequest.PayAlbumConverter(), page.getAlbums());
        // The runnable reads the fetcher field when it runs, so loadMore goes to whichever
        // presenter the most recent loadAlbums created.
        SimplePage pageInfo = new SimplePage(page.getTotalCount(), page.getTotalPage(), page.getCurrentPage(), new Runnable() {
            @Override
            public void run() {
                fetcher.loadMore();
            }
        });
        callback.onSuccess(list, pageInfo);
    }

    @Override
    public void onFailure(String message) {
        // The server message is wrapped so the callback always receives an JaltalorException.
        callback.onFailure(new JaltalorException(message));
    }

    @Override
    public void cancel() {
        subscription.removeSubscription();
    }
}

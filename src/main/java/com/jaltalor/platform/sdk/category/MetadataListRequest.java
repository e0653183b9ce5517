/*
 * Fetches the tag metadata tree for a category and converts it into Metadata objects. Two
 * converters call each other: a group becomes a Metadata whose attributes are converted, and each
 * attribute becomes a Metadata.Attributes whose child groups are converted again. The recursion
 * therefore follows the server tree to any depth and stops where a level has no attributes or
 * children. The fetcher and its callback are created once and reused, and cancel removes the
 * shared subscription.
 */
package com.jaltalor.platform.sdk.category;

import com.jaltalor.platform.http.bean.track.MetadataContainer;
import com.jaltalor.platform.presenter.MetadataListFetchCallback;
import com.jaltalor.platform.presenter.MetadataListFetcher;
import com.jaltalor.platform.sdk.XmlyRequest;
import com.jaltalor.platform.sdk.exception.JaltalorException;
import com.jaltalor.platform.util.Converter;
import com.jaltalor.platform.util.DisplayUtils;
import com.jaltalor.platform.util.PlaylistUtils;
import com.jaltalor.rxcore.common.SimpleSubscriptionEnable;

import java.util.ArrayList;
import java.util.List;

/**
 * @category 标签列表请求。
 */
public class MetadataListRequest implements XmlyRequest {

    private final SimpleSubscriptionEnable subscription = new SimpleSubscriptionEnable();
    private MetadataListFetcher fetcher;
    /**
     * Refers to attributeConverter, which is declared below. This works because the field is read
     * only when convert runs, after both fields are initialised.
     */
    private Converter<MetadataContainer.MetadataGroup, Metadata> metadataConverter = new Converter<MetadataContainer.MetadataGroup, Metadata>() {
        @Override
        public Metadata convert(MetadataContainer.MetadataGroup group) {
            Metadata metadata = new Metadata();
            metadata.setKind(group.getKind());
            metadata.setDisplayName(group.getDisplayName());
            // With empty attributes, setAttributes is not called, so this level ends the
            // recursion.
            if (!DisplayUtils.isEmpty(group.getAttributes())) {
                metadata.setAttributes(PlaylistUtils.map(attributeConverter, group.getAttributes()));
            }
            return metadata;
        }
    };
    private Converter<MetadataContainer.MetadataAttribute, Metadata.Attributes> attributeConverter = new Converter<MetadataContainer.MetadataAttribute, Metadata.Attributes>() {
        @Override
        public Metadata.Attributes convert(MetadataContainer.MetadataAttribute attribute) {
            Metadata.Attributes attributes = new Metadata.Attributes();
            attributes.setAttrKey(attribute.getAttrKey());
            attributes.setAttrValue(attribute.getAttrValue());
            attributes.setDisplayName(attribute.getDisplayName());
            // An attribute with no child groups is a leaf. Otherwise its children go back through
            // metadataConverter.
            if (!DisplayUtils.isEmpty(attribute.getChildMetadatas())) {
                attributes.setChildMetadatas(PlaylistUtils.map(metadataConverter, attribute.getChildMetadatas()));
            }
            return attributes;
        }
    };

    public XmlyRequest loadMetadata(Category category, final XmlyCategory.MetadataListCallback callback) {
        // The callback is captured only when the fetcher is first built. Later calls keep
        // reporting to the first callback.
        if (null == fetcher) {
            fetcher = new MetadataListFetcher(subscription, new MetadataListFetchCallback() {
                @Override
                public void onFailure(String message) {
                    callback.onFailure(new JaltalorException(message));
                }

                @Override
                public void onSuccess(List<MetadataContainer.MetadataGroup> metadataGroups) {
                    ArrayList<Metadata> list = PlaylistUtils.map(metadataConverter, metadataGroups);
                    callback.onSuccess(list);
                }
            });
        }
        // The category id is sent as a decimal string, so id 12 becomes "12". The load runs on
        // every call.
        fetcher.load(String.valueOf(category.getId()));
        return this;
    }

    @Override
    public void cancel() {
        subscription.removeSubscription();
    }
}

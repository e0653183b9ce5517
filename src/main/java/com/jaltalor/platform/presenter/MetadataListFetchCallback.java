package com.jaltalor.platform.presenter;

import com.jaltalor.platform.http.bean.track.MetadataContainer;

import java.util.List;

/** Callers override onSuccess/onFailure or onLoadSuccess/onLoadError, whichever names they use: each calls the other. */
public interface MetadataListFetchCallback {
    /**
     * Override at least one method of each pair, or the two defaults call each other without end.
     */
    default void onSuccess(List<MetadataContainer.MetadataGroup> metadataGroups) {
        onLoadSuccess(metadataGroups);
    }

    default void onFailure(String message) {
        onLoadError(message);
    }

    default void onLoadSuccess(List<MetadataContainer.MetadataGroup> metadataGroups) {
        onSuccess(metadataGroups);
    }

    default void onLoadError(String message) {
        onFailure(message);
    }
}

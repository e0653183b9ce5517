package com.jaltalor.platform.presenter;

import com.jaltalor.platform.http.bean.track.MetadataContainer;

import java.util.List;

public interface MetadataListFetchCallback {
    void onSuccess(List<MetadataContainer.MetadataGroup> metadataGroups);

    void onFailure(String message);
}

package com.jaltalor.platform.sdk;

import com.jaltalor.platform.sdk.entity.XYAlbums;
import com.jaltalor.platform.sdk.entity.XYAudioEntity;

import java.util.List;

/**
 * Set by the host app to receive what the user pushes to its device.
 */
public interface XYPushAudioToDeviceListener {
    /**
     * Called with the album, the tracks chosen from it and the play type the user picked.
     */
    void pushAudioCommonToDevice(XYAlbums albums, List<XYAudioEntity> entityList, int playType);
}

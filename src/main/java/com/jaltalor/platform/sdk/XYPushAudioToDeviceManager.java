/*
 * Process-wide registry that fans one push of an album and its audio entries out to every
 * registered listener. The instance is created once, when the holder class initializes, which the
 * JVM makes happen exactly once. Listeners are kept in a plain list with no locking, and contains
 * stops the same listener being added twice.
 */
package com.jaltalor.platform.sdk;

import com.jaltalor.platform.common.utils.NotProguard;
import com.jaltalor.platform.sdk.entity.XYAlbums;
import com.jaltalor.platform.sdk.entity.XYAudioEntity;

import java.util.ArrayList;
import java.util.List;

@NotProguard
public class XYPushAudioToDeviceManager {
    private List<XYPushAudioToDeviceListener> listenerList;

    private static class SingletonHolder {
        private static XYPushAudioToDeviceManager instance = new XYPushAudioToDeviceManager();
    }

    public static XYPushAudioToDeviceManager getInstance() {
        return SingletonHolder.instance;
    }

    private XYPushAudioToDeviceManager() {
        listenerList = new ArrayList<>();
    }

    public void addListener(XYPushAudioToDeviceListener listener) {
        if (!listenerList.contains(listener)) {
            listenerList.add(listener);
        }
    }

    public void notifyPushAudioCommonToDevice(XYAlbums albums, List<XYAudioEntity> entityList, int playType) {
        if (listenerList.isEmpty()) {
            return;
        }
        // Listeners run in registration order, on the thread that called notify.
        for (XYPushAudioToDeviceListener listener : listenerList) {
            listener.pushAudioCommonToDevice(albums, entityList, playType);
        }
    }

    public void removeListener(XYPushAudioToDeviceListener listener) {
        listenerList.remove(listener);
    }
}

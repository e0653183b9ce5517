/*
 * Receives the outcome of IChannel.loadChannels, on success as ChannelPage objects.
 */
package com.jaltalor.platform.sdk.channel;

import com.jaltalor.platform.sdk.exception.JaltalorException;

/**
 * 频道列表结果：首频道、其余频道，是否来自缓存，是否与缓存相同。
 */
public interface ChannelListCallback {

    void onSuccess(ChannelPage head, ChannelPage[] pages, boolean fromCache, boolean sameAsCache);

    /**
     * Takes a JaltalorException, where most SDK callbacks take a plain Exception.
     */
    void onFailure(JaltalorException e);
}

/*
 * Starts loading channels; the returned XmlyRequest allows cancelling.
 */
package com.jaltalor.platform.sdk.channel;

import com.jaltalor.platform.sdk.XmlyRequest;

/**
 * 频道列表请求。
 */
public interface IChannel {

    XmlyRequest loadChannels(ChannelListCallback callback);
}

/*
 * Pairs a tab title with the Fragment that shows that channel.
 */
package com.jaltalor.platform.sdk.channel;

import androidx.fragment.app.Fragment;

/**
 * 频道页：一个频道的标题和它的页面。
 */
public interface ChannelPage {

    Fragment getFragment();

    String getTitle();
}

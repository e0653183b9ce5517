package com.jaltalor.platform.common.cache;

import java.io.Serializable;

/**
 * The last channel list the content home showed, kept on disk (CacheManager, key
 * "JaltalorMusicFragmentChannelList") with the settings that came with it: the channels as JSON, whether the
 * category tab shows, the industry, the hot-word category and the show modes.
 */
public class CacheChannels implements Serializable {
    /**
     * Serializable with no serialVersionUID, so renaming or retyping a field can make copies
     * cached earlier unreadable.
     */
    public String channelList;
    public boolean showXmlyCategory;
    public int industryId;
    public int hotWordCategoryId;
    public String showModelList;
}

/*
 * Carries the channel list together with app-wide settings in a single data object. Most settings
 * are raw ints or strings with no interpretation here. Only the channel list gets a fallback;
 * every other getter returns the stored value as it is.
 */
package com.jaltalor.platform.http.bean.channel;

import com.jaltalor.platform.http.bean.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The content home's channel list (api/app/getChannelList): the channels with the app settings that come with
 * them. Code 1 is success.
 */
public class ChannelListResponse extends BaseResponse {
    /**
     * The payload sits in a field named data, while the album responses in this package use
     * result.
     */
    private ChannelListData data;

    public ChannelListData getData() {
        return data;
    }

    public static class ChannelListData {
        private List<ChannelBean> channels;
        private int showXmlyCategory;
        private int industryId;
        private String hotWordCategoryId;
        private String showModelList;
        private int payType;
        private String osWelcomeWord;
        private int generalizeApp;
        private int authPaid;
        private int authVipFree;

        /**
         * An absent list reads as empty.
         */
        public List<ChannelBean> getChannels() {
            // When the list is absent, each call builds a new empty list, so items added to it are
            // not kept and later calls see a different list.
            return channels == null ? new ArrayList<ChannelBean>() : channels;
        }

        public int getShowXmlyCategory() {
            return showXmlyCategory;
        }

        public int getIndustryId() {
            return industryId;
        }

        public String getHotWordCategoryId() {
            return hotWordCategoryId;
        }

        public String getShowModelList() {
            return showModelList;
        }

        public int getPayType() {
            return payType;
        }

        public String getOsWelcomeWord() {
            return osWelcomeWord;
        }

        public int getGeneralizeApp() {
            return generalizeApp;
        }

        public int getAuthPaid() {
            return authPaid;
        }

        public int getAuthVipFree() {
            return authVipFree;
        }
    }
}

/*
 * Gson model of the FM channel list: data is a bare array of channels, which getChannels hands out
 * ordered by each channel's orderNum.
 */
package com.jaltalor.platform.http.bean.fm.channel;

import com.jaltalor.platform.http.bean.BaseResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Success here means code 1, not the base class rule.
 */
public class ChannelListResult extends BaseResponse {
    private List<ChannelItem> data;

    @Override
    public boolean isSuccess() {
        // Same test as the base class: true only for code 1.
        return getCode() == 1;
    }

    /**
     * Sorts the list it stores in place on every call, so callers share and reorder the same list.
     * Returns a new empty list when data is absent.
     */
    public List<ChannelItem> getChannels() {
        if (data == null) {
            return new ArrayList<>();
        } else {
            Collections.sort(data);
            return data;
        }
    }

    public static class ChannelItem implements Comparable {
        private String channelId;
        private String channelName;
        private String coverUrl;
        /**
         * Read from the JSON but exposed by no getter; only compareTo uses it.
         */
        private int orderNum;

        public String getChannelName() {
            return channelName;
        }

        public String getChannelId() {
            return channelId;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        /**
         * Raw Comparable: any object that is not a ChannelItem compares as equal. The subtraction
         * is ascending by orderNum but can overflow for extreme values.
         */
        @Override
        public int compareTo(Object o) {
            // Example: orderNum 3 against 5 gives -2, so 3 sorts first; equal values keep their
            // server order, since Collections.sort is stable.
            if (o instanceof ChannelItem)
                return orderNum - ((ChannelItem) o).orderNum;
            return 0;
        }
    }
}

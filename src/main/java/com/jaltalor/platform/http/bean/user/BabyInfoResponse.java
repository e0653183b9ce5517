/*
 * Gson model holding the user's BabyInfo one level down, under data; data itself is null when the
 * answer has no data key.
 */
package com.jaltalor.platform.http.bean.user;

import com.jaltalor.platform.http.bean.BaseResponse;
import com.jaltalor.platform.user.BabyInfo;

/**
 * A user's baby profile: data.babyInfo, null when none is set.
 */
public class BabyInfoResponse extends BaseResponse {
    private BabyData data;

    public BabyData getData() {
        return data;
    }

    public static class BabyData {
        private BabyInfo babyInfo;

        public BabyInfo getBabyInfo() {
            return babyInfo;
        }
    }
}

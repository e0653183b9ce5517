/*
 * Reports success only when the inherited code equals 1, replacing the base isSuccess with that
 * check.
 */
package com.jaltalor.platform.http.bean.track;

import com.jaltalor.platform.http.bean.BaseResponse;

public class StatusResponse extends BaseResponse {
    @Override
    public boolean isSuccess() {
        return getCode() == 1;
    }
}

/*
 * Reads a response that counts as successful only when rrpcCode is exactly SUCCESS; a null code
 * gives false.
 */
package com.dradetix.android.entity.response;

/**
 * 描述：请求http成功后,还需判断 rrpcCode的值是否为SUCCESS
 */
public class LotResp {
    private String errorMessage;
    private String rrpcCode;

    public boolean isSuccess(){
        return "SUCCESS".equals(rrpcCode);
    }

}

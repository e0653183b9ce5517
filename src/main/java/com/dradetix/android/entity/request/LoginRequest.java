/*
 * Carries a phone number, a code and a customer code as a request body, all set once in the
 * constructor.
 */
package com.dradetix.android.entity.request;

public class LoginRequest {
    private String phoneNum;
    private String code;
    private String custCode;

    public LoginRequest(String phoneNum, String code, String custCode) {
        this.phoneNum = phoneNum;
        this.code = code;
        this.custCode = custCode;
    }
}

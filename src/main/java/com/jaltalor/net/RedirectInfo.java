/*
 * Carries a redirect target and a cookie string, which toJson serializes as
 * {"location":…,"setCookie":…}; a plain Gson drops the key of any null argument, so toJson(null,
 * null) gives {}.
 */
package com.jaltalor.net;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * 重定向地址与 Cookie，可转成 JSON。
 */
public class RedirectInfo {

    public RedirectInfo(){}

    @SerializedName("location")
    public String location;
    @SerializedName("setCookie")
    public String setCookie;

    public static String toJson(String location, String setCookie) {

        RedirectInfo info = new RedirectInfo();
        info.location = location;
        info.setCookie = setCookie;
        final Gson gson = new Gson();

        return gson.toJson(info);
    }
}

package com.netradio.tingduoduo.wxapi;

/**
 * WeChat's answer to a payment (see WXEntryActivity).
 */
public class WXPayEntryActivity extends WXEntryActivity {
}

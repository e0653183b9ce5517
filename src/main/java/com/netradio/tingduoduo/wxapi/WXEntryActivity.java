/*
 * Receives WeChat's callback intent, lets the SDK decode it into onResp, and forwards the outcome
 * to the running MediaActivity found through ActivityTracker.
 */
package com.netradio.tingduoduo.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.dradetix.android.ui.MediaActivity;
import com.dradetix.baseproject.base.ActivityTracker;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat starts this screen with its answer to the media screen's sign-in (and WXPayEntryActivity with its answer to
 * a payment); the answer goes on to the media screen's waiting call: the sign-in's code (none when refused) or paid.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent hands the decoded answer to this object's onReq or onResp; finish() follows
        // at once, so the screen only relays and never stays open.
        WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID").handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        MediaActivity media = (MediaActivity) ActivityTracker.getInstance().getActivity(MediaActivity.class);
        // With no media screen alive the answer is dropped; nothing is kept for later.
        if (media == null) return;
        // Any other code, such as a cancel or a denial, counts as failure.
        boolean ok = resp.errCode == BaseResp.ErrCode.ERR_OK;
        // The pay type is checked first; an answer that is neither a payment nor a sign-in reaches
        // neither call.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            media.deliverPayResult(ok);
        } else if (resp instanceof SendAuth.Resp) {
            media.deliverLoginResult(ok ? ((SendAuth.Resp) resp).code : null);
        }
    }
}

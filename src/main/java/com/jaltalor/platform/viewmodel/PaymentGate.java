package com.jaltalor.platform.viewmodel;

import com.jaltalor.platform.exception.SdkException;
import com.jaltalor.platform.http.ApiFactory;
import com.jaltalor.platform.http.bean.track.StatusResponse;
import com.jaltalor.platform.util.AppConfig;
import com.jaltalor.platform.util.AppContext;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's licence check (api/sdk/validate) that a channel passes before it loads: allowed only when the server
 * says the app key and device are valid; any refusal or failure denies.
 */
public class PaymentGate {
    /**
     * The owner of the request: once its subscriptions are ended, neither callback is called.
     */
    private final SubscriptionEnable subscriptions;
    private final PaymentGateCallback callback;

    public PaymentGate(SubscriptionEnable subscriptions, PaymentGateCallback callback) {
        this.subscriptions = subscriptions;
        this.callback = callback;
    }

    /**
     * Ends in exactly one callback unless the subscription is ended first. onAllowed comes only
     * from a successful response.
     */
    public void check() {
        String param;
        try {
            AppConfig config = AppConfig.getInstance(AppContext.getContext());
            JSONObject json = new JSONObject();
            // The body is {"appKey": ..., "sn": ...}, sent as a JSON string.
            json.put("appKey", config.getAppKey());
            json.put("sn", config.getSn());
            param = json.toString();
        } catch (JSONException | SdkException e) {
            // no app key or SN set: nothing to ask the server, the check is refused
            callback.onDenied(e.getMessage());
            return;
        }
        subscriptions.addSubscription(ApiFactory.Services.getChannelApi().validateState(param)
                .subscribeOnMainUI(new CommonObserver<StatusResponse>() {
                    @Override
                    public void onNext(StatusResponse response) {
                        if (response.isSuccess()) {
                            callback.onAllowed();
                        } else {
                            // The server's own message is passed on as the reason.
                            callback.onDenied(response.getMsg());
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        callback.onDenied(msg);
                    }
                }));
    }

    public interface PaymentGateCallback {
        void onAllowed();

        void onDenied(String msg);
    }
}

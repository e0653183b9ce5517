package com.jaltalor.checker;

import android.content.Context;

import com.jaltalor.platform.http.ApiFactory;
import com.jaltalor.platform.http.bean.track.StatusResponse;
import com.jaltalor.platform.sdk.check.ApiChecker;
import com.jaltalor.platform.util.AppConfig;
import com.jaltalor.rxcore.Observer;
import com.jaltalor.rxcore.Subscription;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The SDK's licence check, the checker ApiChecker loads by this name: asks the content platform whether this app
 * (its package, with the app key and SN every request carries) may use the SDK (api/sdk/validate). Only a success
 * answer allows; a refusal, or a request that can't be made (no credentials, no network), refuses.
 */
public class APICheckerImpl implements ApiChecker {

    @Override
    public boolean check(Context context) {
        final boolean[] allowed = {false};
        final CountDownLatch done = new CountDownLatch(1);
        Subscription subscription = ApiFactory.Services.getChannelApi()
                .validateState(AppConfig.getInstance(context).getPackageName())
                .subscribe(new Observer<StatusResponse>() {
                    @Override
                    public void onNext(StatusResponse response) {
                        allowed[0] = response.isSuccess();
                    }

                    @Override
                    public void onCompleted() {
                        done.countDown();
                    }

                    @Override
                    public void onError(Throwable e) {
                        done.countDown();
                    }
                });
        try {
            done.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        subscription.unsubscribe();
        return allowed[0];
    }
}

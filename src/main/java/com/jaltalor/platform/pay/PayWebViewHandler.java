/*
 * Drives a payment page in a WebView and confirms the purchase by polling. onCreate reads
 * PayParams from the activity, adds a JavaScript bridge and picks a PayPoller by payment type, and
 * postPayData posts the order data to the page. When the page navigates to the verify URL, the
 * poller starts. Its checks run only while the activity is resumed and are spaced at least 2000 ms
 * apart. A confirmed payment runs successAction, which posts an event, sets RESULT_OK and finishes
 * the activity, while running out of retries runs closeAction, which only finishes it.
 */
package com.jaltalor.platform.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.LongSparseArray;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.jaltalor.platform.http.ApiFactory;
import com.jaltalor.platform.sdk.event.RxEventBus;
import com.jaltalor.platform.ui.activity.WebViewActivity;
import com.jaltalor.platform.user.SessionManager;
import com.jaltalor.platform.user.UserProfile;
import com.jaltalor.platform.user.UserRepository;
import com.jaltalor.platform.util.Logger;
import com.jaltalor.platform.util.ToastUtils;
import com.jaltalor.rxcore.Observable;
import com.jaltalor.rxcore.RxMessage;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SimpleSubscriptionEnable;
import com.jaltalor.rxcore.functions.Func1;

public class PayWebViewHandler extends WebViewActivity.WebViewCallback {
    /** The cashier page goes here once the user has paid (PaymentHelper names it as the order's return url). */
    static final String VERIFY_PAY_URL = "http://api.audio-platform.example/home-h5-view-project/cashierDesk/pay#/verify-pay";
    /**
     * Read from the activity extras in onCreate: type picks the poller, id is what the album and
     * track pollers query, and postData is the POST body.
     */
    private PayParams payParams;
    private SimpleSubscriptionEnable subscriptions;
    private PayPoller poller;

    /**
     * Posts event 7 on RxEventBus carrying the payment type joined to its suffix, then shows a
     * toast, sets RESULT_OK and finishes.
     */
    private Runnable successAction = new Runnable() {
        @Override
        public void run() {
            RxEventBus.getInstance().post(7, new RxMessage(0, payParams.type + payParams.suffix));
            ToastUtils.showToastText("购买成功！");
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    };

    /**
     * Finishes with no result set here, unlike successAction.
     */
    private Runnable closeAction = new Runnable() {
        @Override
        public void run() {
            activity.finish();
        }
    };

    /**
     * 创建轮询器
     */
    private PayPoller createPoller() {
        // Types are matched exactly; any other value gets DefaultPayPoller, whose query does
        // nothing.
        switch (payParams.type) {
            case "confirmPayTrack_":
                return new TrackPayPoller(successAction, closeAction);
            case "confirmPayAlbum_":
                return new AlbumPayPoller(successAction, closeAction);
            case "confirmPayVIP_":
                return new VipPayPoller(successAction, closeAction);
            default:
                return new DefaultPayPoller(successAction, closeAction);
        }
    }

    /**
     * 调用支付接口
     */
    @Override
    public void postPayData() {
        // Posts postData as the request body to the url held by the base callback; getBytes()
        // encodes with the platform default charset.
        webView.postUrl(url, payParams.postData.getBytes());
    }

    @Override
    public void onCreate(WebViewActivity activity, WebView webView) {
        super.onCreate(activity, webView);
        webView.addJavascriptInterface(new PayJsBridge(), "app");
        // Created before the poller so that its queries can register their subscriptions.
        subscriptions = new SimpleSubscriptionEnable();
        // Must run before createPoller, which switches on payParams.type.
        payParams = activity.getExtra(PayParams.class);
        poller = createPoller();
    }

    @Override
    public boolean shouldOverrideUrl(WebView view, String url) {
        // Compared case-insensitively against the whole URL, so a URL with a query string or a
        // different fragment does not match.
        if (VERIFY_PAY_URL.equalsIgnoreCase(url)) {
            // 开始轮询支付结果
            poller.startPolling(1);
            // Returning true keeps the WebView from loading the verify page itself; other URLs get
            // the base handling.
            return true;
        }
        return super.shouldOverrideUrl(view, url);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the subscriptions and stopping the poller clears pending delayed checks, and
        // onResult then ignores any late result.
        subscriptions.removeSubscription();
        poller.stop();
    }

    @Override
    public void onStart() {
        super.onStart();
        // finished is private to PayPoller but readable here because PayPoller is nested in this
        // class, and only a successful result sets it. Because onStart comes before onResume,
        // resumed is still false at this point, so the check itself runs once onResume calls
        // setResumed(true).
        if (!poller.finished) {
            // 尚未支付成功，重新开始轮询
            poller.startPolling(1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // checkResult returns early while this is false, so no new check starts while paused; a
        // delayed query already scheduled still runs.
        poller.setResumed(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        poller.setResumed(false);
    }

    public static class PayParams {
        public String postData, type, id, suffix;

        public PayParams(String postData, String type, String id, String suffix) {
            this.postData = postData;
            this.type = type;
            this.id = id;
            this.suffix = suffix;
        }
    }

    /**
     * 支付结果轮询器
     */
    public abstract static class PayPoller {
        /**
         * Bound to the main looper, so delayed checks run on the main thread.
         */
        private final Handler handler;
        protected Runnable successAction;
        protected Runnable failAction;
        /**
         * Queries left. It is decremented before each query, so startPolling(1) allows exactly one
         * query, and a failed result then runs failAction.
         */
        private int retryCount;
        /**
         * Time of the last query in System.currentTimeMillis; it starts at 0, so the first check
         * queries at once.
         */
        private long lastCallTime;
        // 是否正在轮询
        protected boolean started = false;
        private boolean resumed = false;
        /**
         * Set only by a successful result and never cleared.
         */
        private boolean finished = false;

        public PayPoller(Runnable successAction, Runnable failAction) {
            this.handler = new Handler(Looper.getMainLooper());
            this.successAction = successAction;
            this.failAction = failAction;
        }

        /**
         * Spaces queries at least 2000 ms apart: if the last query was 500 ms ago, the next is
         * scheduled 1500 ms later, and if more than 2000 ms have passed it runs now. Nothing
         * happens while not resumed.
         */
        private void checkResult() {
            if (!resumed) return;
            final long subTime = System.currentTimeMillis() - lastCallTime;
            Logger.debug("PayClient", "callResult()", retryCount, subTime);
            if (subTime > 2000) {
                // 调用接口查询支付状态
                lastCallTime = System.currentTimeMillis();
                retryCount--;
                queryPayResult();

            } else {
                // The delayed query does not recheck resumed or started; stop cancels it through
                // removeCallbacksAndMessages.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        lastCallTime = System.currentTimeMillis();
                        retryCount--;
                        queryPayResult();
                    }
                }, 2000 - subTime);
            }
        }

        /**
         * 查询支付结果
         */
        public abstract void queryPayResult();

        /**
         * 开始轮询
         */
        public void startPolling(int retryCount) {
            // Sets the query budget and marks polling started; checkResult then queries only if
            // the activity is resumed, otherwise a later setResumed(true) triggers it.
            this.retryCount = retryCount;
            started = true;
            checkResult();
        }

        public void setResumed(boolean resumed) {
            this.resumed = resumed;
            Logger.debug("PayClient", "setResume()", resumed, started, retryCount);
            // Resuming continues polling only when started and queries remain, so a stopped or
            // exhausted poller stays idle.
            if (this.resumed && started && retryCount > 0) {
                checkResult();
            }
        }

        /**
         * 停止轮询
         */
        public void stop() {
            // Clears pending delayed checks; with started false, onResult drops results from
            // queries already in flight.
            started = false;
            resumed = false;
            handler.removeCallbacksAndMessages(null);
        }

        protected void onResult(boolean paySuccess) {
            // Results after stop are ignored. A failure with queries left goes back to
            // checkResult, which waits out the 2000 ms spacing; otherwise failAction runs.
            if (!started) return;
            if (paySuccess) {
                finished = true;
                successAction.run();
            } else {
                if (retryCount > 0) checkResult();
                else failAction.run();
            }
        }
    }

    /**
     * 会员支付结果查询器
     */
    public class VipPayPoller extends PayPoller {
        /**
         * Snapshot of the session profile taken when the poller is created in onCreate; each query
         * compares the freshly fetched profile against it.
         */
        private UserProfile lastProfile = SessionManager.getInstance().getProfile();

        public VipPayPoller(Runnable successAction, Runnable failAction) {
            super(successAction, failAction);
        }

        @Override
        public void queryPayResult() {
            // Gets an access token, then loads the profile with it; an error in either step
            // reports an unpaid result.
            Subscription subscription = UserRepository.RepositoryHolder.getInstance()
                    .fetchAccessToken(true)
                    .flatMap(new Func1<String, Observable<UserProfile>>() {
                        @Override
                        public Observable<UserProfile> call(String s) {
                            return ApiFactory.Services.getUserApi()
                                    .queryProfile(s);
                        }
                    })
                    .subscribeOnMainUI(new CommonObserver<UserProfile>() {
                        @Override
                        public void onNext(UserProfile userProfile) {
                            // 本地没有用户信息，或会员状态、会员过期时间与查询到的不同，认为支付成功
                            final boolean paySuccess = (lastProfile == null || lastProfile.isVip() != userProfile.isVip()
                                    || lastProfile.getVipExpiredAt() != userProfile.getVipExpiredAt());
                            onResult(paySuccess);
                        }

                        @Override
                        public void onError(String err) {
                            onResult(false);
                        }
                    });

            subscriptions.addSubscription(subscription);
        }
    }

    /**
     * 专辑支付结果查询器
     */
    public class AlbumPayPoller extends PayPoller {

        public AlbumPayPoller(Runnable successAction, Runnable failAction) {
            super(successAction, failAction);
        }

        @Override
        public void queryPayResult() {
            // A new checker is created for each query with payParams.id; the trackId in its result
            // is ignored.
            new HasBoughtAlbumChecker(subscriptions, new HasBoughtAlbumChecker.PayStatusCallback() {
                @Override
                public void onResult(boolean paySuccess, String trackId) {
                    // Qualified because inside the anonymous callback the name onResult refers to
                    // the callback's own two-argument method, so the poller's onResult(boolean)
                    // would not be found unqualified.
                    AlbumPayPoller.this.onResult(paySuccess);
                }

                @Override
                public void onError(String msg) {
                    AlbumPayPoller.this.onResult(false);
                }
            }).check(payParams.id);
        }
    }

    /**
     * 声音支付结果查询器
     */
    public class TrackPayPoller extends PayPoller {

        public TrackPayPoller(Runnable successAction, Runnable failAction) {
            super(successAction, failAction);
        }

        @Override
        public void queryPayResult() {
            // Uses the bought-albums query with payParams.id and reads only its first entry.
            Subscription subscription = HasBoughtAlbumChecker.queryBoughtAlbums(payParams.id)
                    .subscribeOnMainUI(new CommonObserver<LongSparseArray<Boolean>>() {
                        @Override
                        public void onNext(LongSparseArray<Boolean> payStatus) {
                            // Success only when the map has at least one entry and its first value
                            // is true; an empty map counts as unpaid.
                            onResult(payStatus.size() > 0 && payStatus.valueAt(0));
                        }

                        @Override
                        public void onError(String s) {
                            onResult(false);
                        }
                    });
            subscriptions.addSubscription(subscription);
        }
    }

    /**
     * 默认支付结果查询器
     */
    public static class DefaultPayPoller extends PayPoller {
        public DefaultPayPoller(Runnable successAction, Runnable failAction) {
            super(successAction, failAction);
        }

        /**
         * Reports nothing, so this poller never calls onResult and neither action runs from it.
         */
        @Override
        public void queryPayResult() {
        }
    }

    /**
     * 为页面提供的 JavaScript 接口
     * 通过 window.app.xxx 调用
     */
    public class PayJsBridge {
        /**
         * Runs on the WebView's JavaScript thread and finishes the activity without setting a
         * result.
         */
        @JavascriptInterface
        public void closePaymentVerifyPage() {
            activity.finish();
        }
    }
}

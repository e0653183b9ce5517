package com.jaltalor.platform.http;

import com.jaltalor.platform.http.api.HttpGetApi;
import com.jaltalor.platform.http.api.RecordApi;
import com.jaltalor.platform.http.api.common.AppApi;
import com.jaltalor.platform.http.api.common.BatchApi;
import com.jaltalor.platform.http.api.common.CollectorApi;
import com.jaltalor.platform.http.api.common.StatusApi;
import com.jaltalor.platform.http.api.common.TrackApi;
import com.jaltalor.platform.http.api.service.AlbumApi;
import com.jaltalor.platform.http.api.service.BurlTrackApi;
import com.jaltalor.platform.http.api.service.ChannelApi;
import com.jaltalor.platform.http.api.service.ColumnApi;
import com.jaltalor.platform.http.api.service.ExtraApi;
import com.jaltalor.platform.http.api.service.OneClickApi;
import com.jaltalor.platform.http.api.service.OpenPayApi;
import com.jaltalor.platform.http.api.service.ScheduleApi;
import com.jaltalor.platform.http.api.service.SearchApi;
import com.jaltalor.platform.http.api.user.AccountApi;
import com.jaltalor.platform.http.api.user.BabyApi;
import com.jaltalor.platform.http.api.user.OAuthApi;
import com.jaltalor.platform.http.api.user.PlayHistoryApi;
import com.jaltalor.platform.http.api.user.UserApi;
import com.jaltalor.platform.http.client.ServiceCreator;
import com.jaltalor.platform.util.AppContext;
import com.jaltalor.platform.R;

/**
 * 描述：提供Api列表
 */
public final class ApiFactory {
    
    /**
     * Each getter builds a service with ServiceCreator.getInstance().create, passing one of two
     * base URLs: the bare ximalayaos-api root or its openapi-jaltalor subpath. A relative path in an
     * interface resolves against whichever base its getter passes, so moving an interface to the
     * other base changes every relative endpoint it declares.
     */
    public static class Services {
        
        public static HttpGetApi getRawApi() {
            return ServiceCreator.getInstance().create(HttpGetApi.class, "https://api.ximalaya.com/ximalayaos-api/");
        }
        
        /**
         * RecordApi's relative "api/app/..." paths need the bare root; trackBatchRecords carries
         * its own absolute URL and ignores this base.
         */
        public static RecordApi getRecordApi() {
            return ServiceCreator.getInstance().create(RecordApi.class, "https://api.ximalaya.com/ximalayaos-api/");
        }
        
        public static ChannelApi getChannelApi() {
            return ServiceCreator.getInstance().create(ChannelApi.class, "https://api.ximalaya.com/ximalayaos-api/");
        }
        
        public static ExtraApi getExtraApi() {
            return ServiceCreator.getInstance().create(ExtraApi.class, "https://api.ximalaya.com/ximalayaos-api/");
        }
        
        public static AlbumApi getAlbumApi() {
            return ServiceCreator.getInstance().create(AlbumApi.class, "https://api.ximalaya.com/ximalayaos-api/");
        }
        
        /**
         * OpenPayApi paths such as "open_pay/..." are relative and only resolve under the
         * openapi-jaltalor base.
         */
        public static OpenPayApi getOpenPayApi() {
            return ServiceCreator.getInstance().create(OpenPayApi.class, "https://api.ximalaya.com/ximalayaos-api/openapi-jaltalor/");
        }
        
        /**
         * PaymentApi shares OpenPayApi's base, but getVipInfoList uses an absolute URL and
         * bypasses it.
         */
        public static OpenPayApi.PaymentApi getPaymentApi() {
            return ServiceCreator.getInstance().create(OpenPayApi.PaymentApi.class, "https://api.ximalaya.com/ximalayaos-api/openapi-jaltalor/");
        }
        
        /**
         * SearchApi's relative "search/" and "v2/search/" paths depend on the openapi-jaltalor base;
         * getHotWordList is absolute.
         */
        public static SearchApi getSearchApi() {
            return ServiceCreator.getInstance().create(SearchApi.class, "https://api.ximalaya.com/ximalayaos-api/openapi-jaltalor/");
        }
        
        public static BurlTrackApi getBurlApi() {
            return ServiceCreator.getInstance().create(BurlTrackApi.class, "https://api.ximalaya.com/ximalayaos-api/openapi-jaltalor/");
        }
        
        public static ColumnApi getColumnApi() {
            return ServiceCreator.getInstance().create(ColumnApi.class, "https://api.ximalaya.com/ximalayaos-api/openapi-jaltalor/");
        }
        
        /**
         * ScheduleApi uses "api/jaltalor/live/..." relative to the bare root; switching to
         * openapi-jaltalor would double the prefix path.
         */
        public static ScheduleApi getScheduleApi() {
            return ServiceCreator.getInstance().create(ScheduleApi.class, "https://api.ximalaya.com/ximalayaos-api/");
        }
        
        public static StatusApi getStatusApi() {
            return ServiceCreator.getInstance().create(StatusApi.class, "https://api.ximalaya.com/ximalayaos-api/openapi-jaltalor/");
        }
        
        public static TrackApi getTrackApi() {
            return ServiceCreator.getInstance().create(TrackApi.class, "https://api.ximalaya.com/ximalayaos-api/");
        }
        
        public static AppApi getAppApi() {
            return ServiceCreator.getInstance().create(AppApi.class, "https://api.ximalaya.com/ximalayaos-api/openapi-jaltalor/");
        }
        
        public static BatchApi getBatchApi() {
            return ServiceCreator.getInstance().create(BatchApi.class, "https://api.ximalaya.com/ximalayaos-api/openapi-jaltalor/");
        }
        
        public static CollectorApi getCollectorApi() {
            return ServiceCreator.getInstance().create(CollectorApi.class, "https://api.ximalaya.com/ximalayaos-api/openapi-jaltalor/");
        }
        
        /**
         * OneClickApi mixes one relative path under the bare root with two absolute openapi-jaltalor
         * URLs.
         */
        public static OneClickApi getOneClickApi() {
            return ServiceCreator.getInstance().create(OneClickApi.class, "https://api.ximalaya.com/ximalayaos-api/");
        }
        
        /**
         * The account, user and history services sit on the content API root the app's setting names
         * (BabyApi's app API path under it, the others under its open API).
         */
        private static String contentRoot() {
            return AppContext.getApplication().getString(R.string.jaltalor_content_api_root);
        }
        
        public static AccountApi accountApi() {
            return ServiceCreator.getInstance().create(AccountApi.class, contentRoot() + "openapi-jaltalor/");
        }
        
        public static AccountApi getAccountApi() {
            return accountApi();
        }
        
        public static OAuthApi getOAuthApi() {
            return ServiceCreator.getInstance().create(OAuthApi.class, contentRoot() + "openapi-jaltalor/");
        }
        
        public static UserApi getUserApi() {
            return ServiceCreator.getInstance().create(UserApi.class, contentRoot() + "openapi-jaltalor/");
        }
        
        public static BabyApi babyApi() {
            return ServiceCreator.getInstance().create(BabyApi.class, contentRoot());
        }
        
        public static PlayHistoryApi getPlayHistoryApi() {
            return ServiceCreator.getInstance().create(PlayHistoryApi.class, contentRoot() + "openapi-jaltalor/");
        }
        
        public static PlayHistoryApi getHistoryApi() {
            return getPlayHistoryApi();
        }
    }
}

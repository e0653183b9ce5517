/*
 * Declares the SDK entry points (initialisation, launching OS screens and voice results) and looks
 * up their implementation by reflection. ImplLoader creates an instance of one fixed class name
 * when it is first used, and that instance may be null. updateToken and isAvailable both check for
 * null, and isAvailable also requires ApiChecker approval. TokenUpdatingVoiceListener answers
 * token-update requests by initialising the loaded implementation again with the credentials
 * stored in AppConfig.
 */
package com.jaltalor.platform.sdk.xiaoyaos;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import androidx.annotation.Keep;

import com.jaltalor.platform.sdk.check.ApiChecker;
import com.jaltalor.platform.util.AppConfig;
import com.jaltalor.platform.util.AppContext;
import com.jaltalor.platform.util.DeviceIdHelper;
import com.jaltalor.platform.util.Logger;
import com.jaltalor.reflect.ClassLoaderUtil;

/**
 * 小雅OS SDK统一调用接口，及其实现类的加载器。
 */

@Keep
public interface XiaoyaOS {
    void initSDK(Context application, String appKey, String appSecret, String sn, String deviceId);

    void startOSActivity(Activity activity, String[] providers);

    void startOSFloatActivity(Activity activity, int requestCode, String[] providers);

    void setVoiceListener(VoiceListener listener);

    @Keep
    interface VoiceListener {
        void updateToken();
        void onResult(String text, boolean isFinal);
    }

    /**
     * Subclasses only need to supply onResult; updateToken does nothing when no implementation was
     * loaded.
     */
    abstract class TokenUpdatingVoiceListener implements VoiceListener {
        @Override
        public void updateToken() {
            Logger.log("XiaoyaOS", "updateToken()");
            XiaoyaOS instance = ImplLoader.instance;
            if (instance != null) {
                //用本地保存的配置重新初始化SDK
                Application app = AppContext.getApplication();
                AppConfig appConfig = AppConfig.getInstance(app);
                // Calls initSDK again with the stored app key, secret and serial number plus the
                // current device id. This relies on AppContext already holding the Application.
                instance.initSDK(app, appConfig.getAppKey(), appConfig.getAppSecret(), appConfig.getSn(), DeviceIdHelper.getInstance(app).getDeviceId());
            }
        }
    }

    class ImplLoader {
        /** 按类名加载的接口实现类实例，未找到时为null。 */
        public static XiaoyaOS instance;

        static {
            // A static block runs once, on first access to ImplLoader, so the lookup is never
            // retried after a null result.
            instance = (XiaoyaOS) ClassLoaderUtil.newInstance("com.jaltalor.platform.sdk.xiaoyaos.XiaoyaOSImpl");
        }

        /** 实现类已加载且{@link ApiChecker}允许时返回true。 */
        public static boolean isAvailable() {
            // The null check comes first, so ApiChecker is consulted only when an implementation
            // exists.
            return instance != null && ApiChecker.ApiCheckerHolder.isAllowed();
        }
    }
}

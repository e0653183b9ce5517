/*
 * Resolves one process-wide device id and hands it to callers, optionally waiting for an
 * advertising id (OAID). getDeviceId caches the first successful result in a static field. On a
 * miss it asks a provider (a configured class or DefaultDeviceIdProvider) for a stored id, falls
 * back to the legacy installation files, then has the provider create and save a new id.
 * requestDeviceId either calls back at once or queues the listener; setOaid, or a 5-second timeout
 * that calls setOaid(null), posts notifyListeners on the main looper, which re-resolves the id and
 * drains the queue.
 */
package com.jaltalor.platform.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.jaltalor.reflect.ClassLoaderUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 获取设备ID相关的工具类
 */
@SuppressWarnings({"Convert2Diamond", "SameParameterValue", "WeakerAccess", "unused"})
public class DeviceIdHelper {
    /**
     * 默认的设备ID
     */
    private final static DeviceId defaultDeviceId = new DeviceId("00000000-0000-0000-0000-0000003652ee", "UUID", "00000000-0000-0000-0000-0000003652ee");
    /**
     * 设备id提供器实现类
     */
    private static Class<? extends DeviceIdProvider> providerClass;
    /**
     * 应用上下文，使用ApplicationContext防止内存泄漏
     */
    private static Context appContext;
    /**
     * 设备ID，由OAID、android_id或UUID生成
     */
    private static transient DeviceId deviceId;
    /**
     * 广告标识符
     */
    private static transient String oaid;
    /**
     * 是否保持现有id
     */
    public static transient boolean keepExistingId = true;
    /**
     * oaid是否已准备就绪
     */
    private static transient boolean oaidReady = false;
    /**
     * 延迟handler
     */
    private static Handler handler = null;
    /**
     * 监听器列表
     */
    private static final List<DeviceIdListener> pendingListeners = new ArrayList<>();

    /**
     * 获取设备ID时获得设备编号的回调接口
     */
    public interface DeviceIdListener {
        /**
         * Receives the id from getDeviceId, which may be a legacy id or defaultDeviceId when
         * nothing could be created.
         */
        void onDeviceIdCallback(DeviceId deviceId);
    }

    /**
     * 提供者接口
     */
    public interface DeviceIdProvider {
        /**
         * 判断设备ID是否有效
         *
         * @param deviceId 被判断的设备唯一标识
         * @return 有效为true，无效为false
         */
        boolean isValid(DeviceId deviceId);

        /**
         * 读取设备ID
         *
         * @return 已保存的设备唯一标识
         */
        DeviceId loadDeviceId();

        /**
         * 创建设备ID
         *
         * @param oldDeviceId 旧版的设备唯一标签
         * @return 新的设备唯一标签
         */
        DeviceId createDeviceId(DeviceId oldDeviceId);

        /**
         * 保存设备ID
         *
         * @param deviceId 被保存的设备唯一标签
         */
        void saveDeviceId(DeviceId deviceId);
    }

    // Immutable triple: value is the identifier itself, type names its source ("UUID",
    // "Android_ID", "OAID", or empty for legacy and overridden ids), and extra holds a UUID-form
    // companion.
    public static class DeviceId {
        /** 以一系列数值唯一标识一个事物，这个是识别的关键 */
        private final String value;
        /** 表示使用了什么身份标识 */
        private final String type;
        /** 附加UUID */
        private final String extra;

        public DeviceId(String value, String type, String extra) {
            this.value = value;
            this.type = type;
            this.extra = extra;
        }

        public String getValue() {
            return value;
        }

        public String getType() {
            return type;
        }

        public String getExtra() {
            return extra;
        }

        /** The id sent as the device id: the value. */
        public String getDeviceId() {
            return value;
        }

        /** The UUID form of the id. */
        public String getDeviceSerial() {
            return extra;
        }

        /**
         * Reads the helper's current static OAID rather than a field of this instance, so every
         * DeviceId returns the same value and it changes after setOaid.
         */
        public String getOaid() {
            return DeviceIdHelper.getOaid();
        }
    }

    // Reads two files in the app's files directory and memoizes them in statics. The string "null"
    // means not yet read, while a Java null means the read failed.
    public static class InstallationIdStore {
        private static String installationId = "null";
        private static String installationUuid = "null";

        /**
         * Returns an id only when both files yield non-empty text. It has an empty type. Otherwise
         * it returns null, which getDeviceId passes to createDeviceId as "no old id".
         */
        public static DeviceId loadLegacyDeviceId(Context context) {
            String oldDeviceId = getInstallationId(context);
            String oldDeviceIdExt = getInstallationUuid(context);
            if (oldDeviceId != null && !oldDeviceId.isEmpty() && oldDeviceIdExt != null && !oldDeviceIdExt.isEmpty()) {
                Log.v("JaltalorTAG", "get() DefaultDeviceIdProvider OldDeviceId " + oldDeviceId);
                return new DeviceId(oldDeviceId, "", oldDeviceIdExt);
            }
            return null;
        }

        /**
         * Turns a false condition into an exception so a missing or short file takes the same
         * catch path as a read error.
         */
        private static void checkCondition(boolean assertTrue) {
            if (!assertTrue) {
                throw new RuntimeException("assertTrue");
            }
        }

        public static String getInstallationId(Context context) {

            // A Java null is not equal to "null", so after a failed read later calls return null
            // without touching the file again.
            if (!"null".equals(installationId)) return installationId;

            try {
                File installationFile = new File(context.getFilesDir(), "JALTALOR_INSTALLATION_ID");
                checkCondition(installationFile.exists());
                // Content must be longer than 10 characters. A null from readText throws here and
                // is caught like a short file.
                checkCondition((installationId = FileUtils.readText(installationFile)).length() > 10);
            } catch (Exception e) {
                e.printStackTrace();
                // Caches the failure, so later calls skip the file.
                installationId = null;
            }

            return installationId;
        }

        public static String getInstallationUuid(Context context) {

            if (!"null".equals(installationUuid)) {
                return installationUuid;
            }

            File installationFile = new File(context.getFilesDir(), "JALTALOR_INSTALLATION_UUID");
            try {
                checkCondition(installationFile.exists());
                checkCondition((installationUuid = FileUtils.readText(installationFile)).length() > 10);
            } catch (Exception e) {
                e.printStackTrace();

                // When the UUID file is missing or too short, it is derived from the installation
                // id via toUuid and written back for later runs. Without an installation id the
                // UUID is cached as null.
                String id = getInstallationId(context);
                if (id != null) {
                    // writeText only prints IO errors, so the derived UUID is returned even if the
                    // write fails.
                    FileUtils.writeText(installationFile, installationUuid = toUuid(id));
                } else {
                    installationUuid = null;
                }
            }

            return installationUuid;
        }
    }

    // Stores the id in ".fAndroidDeviceID.dat" as one "##"-separated version-2 record whose hash
    // is checked on load.
    public static class DefaultDeviceIdProvider implements DeviceIdProvider {
        private final Context context;
        private final File idFile;
        /**
         * Static, so the 5-second retry window in shouldRetry is shared by every provider instance
         * in the process.
         */
        private static long lastAttemptTime = 0;

        public DefaultDeviceIdProvider(Context context) {
            this.context = context;
            this.idFile = new File(context.getFilesDir(), ".fAndroidDeviceID.dat");
        }

        // 辅助方法：计算字段拼接后的哈希值
        private int computeHash(Object... fields) {
            // Concatenates the fields' string forms (null becomes "null") and folds them with hash
            // = 31*hash + c, wrapping on int overflow. For example, "a","b" gives "ab", and
            // 31*97+98 = 3105.
            StringBuilder sb = new StringBuilder();
            for (Object f : fields) {
                sb.append(f);
            }
            int hash = 0;
            char[] chars = sb.toString().toCharArray();
            if (chars.length > 0) {
                for (char c : chars) {
                    hash = 31 * hash + c;
                }
            }
            return hash;
        }

        // 文件读写辅助方法
        private void writeIdFile(String content) {
            FileUtils.writeText(idFile, content);
        }

        /**
         * Accepts only records that start with "2" and have exactly seven fields: version, value,
         * type, Android id, extra, hash, timestamp. The Android id field is not read back.
         * Anything else yields null.
         */
        private DeviceId parseStoredId(String storedValue) {
            if (storedValue == null || storedValue.isEmpty()) return null;

            String[] parts = storedValue.split("##");
            if (parts.length < 2) return null;

            // 版本2解析
            if ("2".equals(parts[0]) && parts.length == 7) {
                String value = parts[1];
                // Maps the "NULL_NULL" placeholder written by formatStoredId back to an empty
                // type.
                String type = stripPlaceholder(parts[2]);
                String extra = parts[4];
                // A non-numeric hash becomes 0, and 0 is rejected below, so a corrupted hash field
                // makes the record unreadable.
                int hash = parseIntOrZero(parts[5]);
                String timestamp = parts[6];

                // 验证哈希
                if (hash != 0 && computeHash(value, type, extra, timestamp) == hash) {
                    return new DeviceId(value, type, extra);
                }
            }
            return null;
        }

        /**
         * Reads Settings.Secure.ANDROID_ID fresh on every call.
         */
        @SuppressLint("HardwareIds")
        private String readAndroidId() {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }

        /**
         * Substitutes "NULL_NULL" for null or empty text so that field of the record always has
         * content.
         */
        private String orPlaceholder(String s) {
            if (s == null || s.isEmpty()) {
                return "NULL_NULL";
            }
            return s;
        }

        private String readStoredId() {
            return FileUtils.readText(idFile);
        }

        /**
         * Produces "2##value##type##androidId##extra##hash##timestamp" with the current time, or
         * null when there is no value.
         */
        private String formatStoredId(DeviceId deviceId) {
            if (deviceId == null || deviceId.value == null) return null;
            long timestamp = System.currentTimeMillis();
            return "2##" + deviceId.value +
                    "##" + orPlaceholder(deviceId.type) +
                    "##" + orPlaceholder(readAndroidId()) +  // Android-ID
                    "##" + deviceId.extra +  // UUID
                    "##" + computeHash(deviceId.value, deviceId.type, deviceId.extra, timestamp) +
                    "##" + timestamp;
        }

        private String stripPlaceholder(String s) {
            return "NULL_NULL".equals(s) ? "" : s;
        }

        private int parseIntOrZero(String s) {
            try {
                return Integer.parseInt(s);
            } catch (Exception e) {
                return 0;
            }
        }

        @Override
        public DeviceId loadDeviceId() {
            String stored = readStoredId();
            // Empty or unreadable file content yields null, which isValid rejects.
            return (stored != null && !stored.isEmpty()) ? parseStoredId(stored) : null;
        }

        @Override
        public DeviceId createDeviceId(DeviceId oldDeviceId) {
            // While the OAID is unset, the first attempt only records its time and returns null;
            // later attempts proceed once 5000 ms have passed since then. A null here makes
            // getDeviceId return the legacy id or defaultDeviceId without caching, so a later call
            // tries again.
            if (!oaidReady && !shouldRetry()) {
                return null;
            }

            // 获取Android-ID
            String androidId = readAndroidId();
            String value, type, extra;

            // 排除已知的无效android_id
            if (TextUtils.isEmpty(androidId)
                    || "9774d56d682e549c".equals(androidId)
                    || "a5f5faddde9e9f02".equals(androidId)
                    || "8e17f7422b35fbea".equals(androidId)
                    || "780e2c5023c135b5".equals(androidId)
            ) {
                // 生成新UUID
                value = extra = UUID.randomUUID().toString();
                type = "UUID";
            } else {
                // A non-UUID Android id becomes a name-based UUID of its bytes, so the same
                // Android id always yields the same extra.
                extra = toUuid(androidId);
                type = "Android_ID";
                value = androidId;
            }

            // An OAID counts only if it is longer than 10 characters; the timeout path sets it to
            // null.
            boolean hasOaid = DeviceIdHelper.getOaid() != null && DeviceIdHelper.getOaid().length() > 10;
            if (oldDeviceId != null) {
                // An old id is returned unchanged when keepExistingId is set (the default) or no
                // OAID is usable. Only with keepExistingId false and a usable OAID is it replaced.
                if (keepExistingId || !hasOaid) {
                    return oldDeviceId;
                }
            }
            if (hasOaid) {
                if (oldDeviceId != null) {
                    // 保持旧的extra值作为拓展信息
                    value = DeviceIdHelper.getOaid();
                    type = "OAID";
                    // Carries the old id's UUID over so the companion value stays stable when
                    // switching to the OAID.
                    extra = oldDeviceId.extra;
                } else {
                    value = DeviceIdHelper.getOaid();
                    // Without an old id, extra stays the Android-id-derived or random UUID
                    // computed above.
                    type = "OAID";
                }
            }
            return new DeviceId(value, type, extra);
        }

        /**
         * lastAttemptTime is set only once, so every call from 5000 ms after the first attempt
         * returns true. For example, calls at t=0 and t=3000 give false and a call at t=5200 gives
         * true.
         */
        protected boolean shouldRetry() {
            long current = System.currentTimeMillis();
            if (lastAttemptTime == 0) {
                lastAttemptTime = current;
                return false;
            }
            return (current - lastAttemptTime) >= 5000;
        }

        @Override
        public boolean isValid(DeviceId deviceId) {
            // Requires a value of at least 10 characters; a null id or null value is invalid.
            return deviceId != null && deviceId.value != null
                    && !deviceId.value.isEmpty()
                    && deviceId.value.length() >= 10;
        }

        @Override
        public void saveDeviceId(DeviceId deviceId) {
            writeIdFile(formatStoredId(deviceId));
        }
    }

    //-----------------------------------------------------------------------------------------
    // 静态公共方法
    //-----------------------------------------------------------------------------------------

    public static DeviceId getInstance(Context context) {
        // Same as getDeviceId.
        return getDeviceId(context);
    }

    // Synchronized on the class so concurrent callers share one resolution; once the cache is set
    // it is returned directly.
    public static synchronized DeviceId getDeviceId(Context context) {
        if (deviceId != null) {
            return deviceId;
        }
        try {
            DeviceIdProvider deviceIdProvider = null;
            if (providerClass != null) {
                // The provider class needs a constructor taking a Context; a null instance falls
                // back to the default provider below.
                deviceIdProvider = (DeviceIdProvider) ClassLoaderUtil.newInstance(providerClass, new Class[]{Context.class}, new Object[]{context});
                Log.v("JaltalorTAG", "get() DeviceIdProvider create " + deviceIdProvider);//初始化
            }
            if (deviceIdProvider == null) {
                deviceIdProvider = new DefaultDeviceIdProvider(context);
                Log.v("JaltalorTAG", "get() DefaultDeviceIdProvider create.");//初始化
            }

            DeviceId newDeviceId = deviceIdProvider.loadDeviceId();//载入已保存的ID
            // A stored id that passes isValid is cached and returned without being saved again.
            if (deviceIdProvider.isValid(newDeviceId)) {
                deviceId = newDeviceId;
                Log.v("JaltalorTAG", "get() valid " + deviceId);
                return newDeviceId;
            }

            // Load the old id
            DeviceId oldDeviceId = InstallationIdStore.loadLegacyDeviceId(context);

            // The result is cached before the null check, so a null result leaves the cache empty
            // and the next call retries.
            deviceId = deviceIdProvider.createDeviceId(oldDeviceId);//创建新id
            if (deviceId == null) {
                if (oldDeviceId != null) {
                    Log.w("JaltalorTAG", "get() createDeviceId() is invalid old id...");
                    return oldDeviceId;
                }
                Log.w("JaltalorTAG", "get() createDeviceId() is null...");
                return defaultDeviceId;
            }

            Log.i("JaltalorTAG", "get() created " + deviceId);
            // Only newly created ids are written, so the next process loads them through
            // loadDeviceId.
            deviceIdProvider.saveDeviceId(deviceId);
            return deviceId;
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from the provider yields defaultDeviceId.
            return defaultDeviceId;
        }
    }

    /**
     * 请求设备编号。
     * 如果已生成设备编号则立即回调，否则等到初始化完成之后触发回调。超时5秒后也会触发回调。
     *
     * @param context  上下文，在执行此方法时先缓存Context.getApplicationContext()
     * @param listener 设备编号回调
     */
    public static void requestDeviceId(Context context, DeviceIdListener listener) {
        // Caches the application context for onDelayedNotify, which runs later with no context
        // argument.
        appContext = context.getApplicationContext();
        DeviceId deviceId = getDeviceId(context);// 尝试生成ID
        // The reference check against defaultDeviceId together with isReady decides it. A legacy
        // id returned before the OAID is settled still gets queued, because neither the cache nor
        // oaidReady is set yet.
        if (deviceId != defaultDeviceId && isReady()) {
            // 已提前生成设备ID或已生成设备编号，直接回调
            listener.onDeviceIdCallback(deviceId);
            return;
        }

        // 延迟通知的超时处理
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(DeviceIdHelper::onTimeout, 5000);
        }

        // A listener equal to a queued one is not added twice, so it is called once per
        // notification.
        if (!pendingListeners.contains(listener)) {
            pendingListeners.add(listener);
            Log.v("JaltalorTAG", "addDeviceIdListener() listener " + listener);//初始化
        }
    }

    /**
     * 设置deviceId
     *
     * @param context  上下文
     * @param deviceId 设备id的字符串
     */
    @Deprecated
    public static void setDeviceId(Context context, String deviceId) {
        // Keeps the current extra but replaces the value with an empty type. This is not saved, so
        // it lasts only for this process.
        DeviceId did = getDeviceId(context);
        DeviceIdHelper.deviceId = new DeviceId(deviceId, "", did.extra);
    }

    /**
     * 设置OAID
     *
     * @param oaid 广告标识符
     */
    public static void setOaid(String oaid) {
        DeviceIdHelper.oaid = oaid;
        // Marked ready even for a null OAID, which lets createDeviceId proceed without waiting for
        // the retry window.
        DeviceIdHelper.oaidReady = true;
        // 通知所有监听器
        if (handler != null) {
            // Cancels the pending timeout, along with anything else posted on this handler, then
            // notifies on the main looper. Before any request has waited, the handler is null and
            // nothing is posted.
            handler.removeCallbacksAndMessages(null);
            handler.post(DeviceIdHelper::onDelayedNotify);
        }
    }

    /**
     * 设备ID是否已就绪
     *
     * @return deviceId不为null或已设置OAID时返回true，否则false
     */
    public static boolean isReady() {
        // True after setOaid even when the OAID is null.
        return deviceId != null || oaidReady;
    }

    /**
     * 转换成UUID
     *
     * @param androidId ANDROID_ID | devid
     * @return uuid
     */
    public static String toUuid(String androidId) {
        String extra;
        try {
            // A valid UUID string is returned in canonical form. Other text becomes a name-based
            // UUID of its UTF-8 bytes. Null input throws in both attempts and ends with the
            // constant below.
            extra = UUID.fromString(androidId).toString();
        } catch (Exception e) {
            try {
                extra = UUID.nameUUIDFromBytes(androidId.getBytes("UTF-8")).toString();
            } catch (Exception e1) {
                e1.printStackTrace();
                extra = "00000000-0000-0000-0000-0000003652ee";
            }
        }
        return extra;
    }

    //-----------------------------------------------------------------------------------------
    // 私有方法
    //-----------------------------------------------------------------------------------------

    /**
     * 通知所有的监听者
     */
    private synchronized static void notifyListeners(Context context) {
        // An empty list means no request waited or the queue was already drained.
        if (pendingListeners.isEmpty()) {
            // 还没初始化,或已经通知了
            return;
        }
        // Resolves again after the OAID is settled, so createDeviceId no longer returns null for
        // readiness. Every queued listener gets the same id before the list is cleared.
        DeviceId newDeviceId = getDeviceId(context);
        for (DeviceIdListener listener : pendingListeners) {
            listener.onDeviceIdCallback(newDeviceId);
            Log.v("JaltalorTAG", "onDeviceIdCallback() listener " + listener);//初始化
        }
        pendingListeners.clear();//清空监听器列表
    }


    // Package-private accessor used by DeviceId.getOaid and the default provider.
    static String getOaid() {
        return oaid;
    }

    //-----------------------------------------------------------------------------------------
    // 延迟回调
    //-----------------------------------------------------------------------------------------

    /**
     * 等待OAID超时
     */
    private static void onTimeout() {
        // The timeout treats the OAID as unavailable and releases waiters with a non-OAID id.
        setOaid(null);
    }

    /**
     * 延迟执行listener回调
     */
    private static void onDelayedNotify() {
        // appContext is set by requestDeviceId, the only place that creates the handler this runs
        // on.
        notifyListeners(appContext);
    }
}

/*
 * Helpers for the trace upload code: trimming the app's version name to three numeric parts,
 * checking the gzip magic header, decompressing gzip bytes to text, and querying connectivity and
 * the debuggable flag. The version name is read once through the package manager and kept in a
 * static field, so later calls skip the lookup. getFormattedVersion builds on that cached value
 * and on isDebuggable.
 */
package com.ximalaya.ting.android.xmtrace.net;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

/**
 * 一些跟App以及Xlog SDK 相关的逻辑都放在这里
 */
public class AppUtil {

    /**
     * 缓存的版本名。
     */
    private static String appVersion = "";

    /**
     * 获取格式化的版本号，只保留前三段。
     * @return 返回类似 6.2.2 这种格式化的版本号
     */
    public static String getFormattedVersion(Context context) {
        // 如 6.2.2.1001 -> 6.2.2
        String version = getAppVersionName(context);
        // A null or empty version name, from a failed lookup or a null context, is returned
        // unchanged, so callers can receive null or "".
        if (!TextUtils.isEmpty(version)) {
            String[] items = version.split("\\.");
            // Only names with more than three dot-separated parts are trimmed: "6.2.2.1001" splits
            // into four parts and yields "6.2.2", while "6.2.2" has exactly three parts and is
            // returned as is.
            if (items != null && items.length > 3) {
                StringBuilder stringBuilder = null;
                for (int i = 0; i < 3; i++) {
                    String value = items[i];
                    // In a debuggable build a non-numeric part among the first three throws. In a
                    // release build the check is silent and the part is kept, so "6.beta.2.7"
                    // becomes "6.beta.2".
                    if (!isDigits(value)) {
                        // 不支持这个版本号格式，版本号命名前三段必须是数字，且用点隔开：如1.2.3.xxx;
                        if (isDebuggable(context)) {
                            throw new UnsupportedOperationException("不支持这个版本号格式，版本号命名前三段必须是数字，且用点隔开：如1.2.3.xxx");
                        }
                    }
                    if (stringBuilder == null) {
                        stringBuilder = new StringBuilder();
                    } else {
                        stringBuilder.append(".");
                    }
                    stringBuilder.append(value);
                }
                if (stringBuilder != null) {
                    return stringBuilder.toString();
                }
            }
        }
        return version;
    }

    /**
     * 如果这个字段仅为数字,返回true,否则false
     */
    public static boolean isDigits(String str) {
        // An empty string has no characters to reject and counts as digits.
        for (int i = 0; i < str.length(); i++) {
            System.out.println(str.charAt(i));
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断是否是gzip格式，数据头前两位字节是否为:0x1f8b
     */
    public static boolean isGzip(byte[] b) {
        // Shift binds tighter than & and & tighter than |, so this is (b[0] << 8) | (b[1] & 0xff);
        // for 0x1f, 0x8b that is 0x1f00 | 0x8b = 0x1f8b. The mask stops the second byte's sign
        // extension. The first byte is not masked, so a negative first byte gives a negative value
        // that never matches.
        return (b[0] << 8 | b[1] & 0xff) == 0x1f8b;
    }

    /**
     * @return the source string with newline characters changed to spaces.
     */
    public static String replaceNewlines(String in) {
        if (in != null) {
            // Only '\n' is replaced; '\r' characters are left in place.
            Matcher matcher = Pattern.compile("\n").matcher(in);
            return matcher.replaceAll(" ");

        } else {
            return in;
        }
    }

    /**
     * 当前网络
     *
     * @return true  已连接
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean flag = false;

        if (context == null) {
            return false;
        }

        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // A network that is still connecting counts as available.
        if (ni != null && ni.isConnectedOrConnecting()) {
            flag = true;
        }
        return flag;
    }

    /**
     * 是否是debug apk.
     */
    public static boolean isDebuggable(Context context) {
        boolean debug = false;
        // Any failure here, such as a null context, is treated as a release build.
        try {
            ApplicationInfo info = context.getApplicationInfo();
            debug = (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
        }
        return debug;
    }

    /**
     * 获取应用的版本名，并缓存。
     */
    private static String getAppVersionName(Context context) {
        // A null versionName from the package info is stored as is. Because isEmpty treats null
        // like "", the next call looks the name up again instead of returning the cached value.
        if (!TextUtils.isEmpty(appVersion)) {
            return appVersion;
        }
        if (context == null) {
            return appVersion;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                PackageInfo pi = packageManager.getPackageInfo(
                        context.getPackageName(), 0);
                if (pi != null) {
                    appVersion = pi.versionName;
                }
            }

        } catch (Exception e) {
            // On failure the cache is reset to "", so getFormattedVersion returns "" and a later
            // call retries the lookup.
            e.printStackTrace();
            appVersion = "";
        }
        return appVersion;
    }

    /**
     * 对gzip 格式数据进行解压缩。
     */
    public static String decompressGzip(byte[] gzipData, String charsetName) {
        // null stands for both empty input and a decompression failure; callers cannot tell them
        // apart.
        if (gzipData == null || gzipData.length == 0) {
            return null;
        }
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(gzipData);
        try {
            // 使用默认缓冲区大小创建新的输入流
            GZIPInputStream gis = new GZIPInputStream(in);
            byte[] buf = new byte[1024];
            int count;
            // read returns -1 at end of stream, which ends the loop after the whole inflated
            // payload has been copied.
            while ((count = gis.read(buf)) >= 0) {
                os.write(buf, 0, count);
            }
            gis.close();
            // An unknown charset name raises UnsupportedEncodingException, which is an
            // IOException, so it also ends in the catch below and yields null.
            return os.toString(charsetName);
        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.logError("解压gzip 数据失败： ", e.getMessage());
            return null;
        } finally {
            try {
                // Both streams are byte-array backed; this close runs on success and on failure
                // alike.
                os.close();
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 是否属于排除界面，当前始终返回 false。
     */
    public static boolean isActivityExcluded(Activity topActivity) {
        return false;
    }
}

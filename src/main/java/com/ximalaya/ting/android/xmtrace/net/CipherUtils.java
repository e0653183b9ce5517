package com.ximalaya.ting.android.xmtrace.net;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The encoding of the trace protocol: uploads and config files are AES (ECB, PKCS5 padding)
 * under the UTF-8 bytes of the given key, which must be 16, 24 or 32 bytes long. Both return null
 * when the data can't be processed.
 */
public class CipherUtils {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static byte[] encrypt(String data, String key) {
        // A null data argument throws here, before the try, instead of returning null.
        return run(Cipher.ENCRYPT_MODE, data.getBytes(UTF_8), key);
    }

    public static byte[] decrypt(byte[] data, String key) {
        return run(Cipher.DECRYPT_MODE, data, key);
    }

    private static byte[] run(int mode, byte[] data, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // A key that is not 16, 24 or 32 UTF-8 bytes fails here, so the call returns null.
            cipher.init(mode, new SecretKeySpec(key.getBytes(UTF_8), "AES"));
            // On decrypt, a wrong key or damaged data fails the padding check and the call returns
            // null.
            return cipher.doFinal(data);
        } catch (Exception e) {
            LogUtil.logError("CipherUtils", "" + e);
            return null;
        }
    }
}

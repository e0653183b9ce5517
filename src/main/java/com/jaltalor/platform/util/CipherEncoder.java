/*
 * Encrypts strings with one cipher set up in the constructor from a CipherConfig (transformation,
 * key, algorithm, IV and charset) and returns Base64 text. A setup failure is only logged and
 * leaves the cipher null. Any failure in encrypt, including that case, returns the input
 * unchanged.
 */
package com.jaltalor.platform.util;

import android.util.Base64;

import com.jaltalor.platform.util.crypto.CipherConfig;
import com.jaltalor.platform.util.crypto.ErrorLogger;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;


public class CipherEncoder {

    private CipherConfig config;
    private Cipher cipher = null;

    public CipherEncoder(Object cipherConfig) {
        // The argument is cast outside the try block, so a non-CipherConfig argument throws
        // ClassCastException to the caller.
        config = (CipherConfig) cipherConfig;
        try {
            cipher = Cipher.getInstance(config.getTransformation());
            SecretKeySpec key = new SecretKeySpec(config.getKey(), config.getAlgorithm());
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(config.getIv()));
        } catch (Exception e) {
            ErrorLogger.log("encoderTAG", "init()", e);
        }
    }

    public String encrypt(String data) {
        try {
            byte[] originalData = data.getBytes(config.getCharset());
            byte[] dataToSend = cipher.doFinal(originalData);
            // Base64.DEFAULT wraps long output into lines and ends it with a newline.
            return Base64.encodeToString(dataToSend, Base64.DEFAULT);
        } catch (Exception e) {
            ErrorLogger.log("encoderTAG", "e()", e);
            return data;
        }
    }

}

/*
 * Holds the five settings in final fields that the constructor sets once and the getters return
 * unchanged, with no checks.
 */
package com.jaltalor.platform.util.crypto;

/**
 * The settings CipherEncoder builds its Cipher from.
 */
public class CipherConfig {
    private final String transformation;
    private final String algorithm;
    /**
     * The key and IV arrays are kept by reference, so later changes to the caller's arrays show
     * through the getters.
     */
    private final byte[] key;
    private final byte[] iv;
    private final String charset;

    public CipherConfig(String transformation, String algorithm, byte[] key, byte[] iv, String charset) {
        this.transformation = transformation;
        this.algorithm = algorithm;
        this.key = key;
        this.iv = iv;
        this.charset = charset;
    }

    public String getTransformation() {
        return transformation;
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public byte[] getKey() {
        return key;
    }

    public byte[] getIv() {
        return iv;
    }

    public String getCharset() {
        return charset;
    }
}

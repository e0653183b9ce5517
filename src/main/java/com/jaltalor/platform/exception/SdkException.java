package com.jaltalor.platform.exception;

/**
 * Thrown when the SDK is not set up for use, e.g. a missing app key, SN or secret.
 */
public class SdkException extends RuntimeException {
    /**
     * It is unchecked, so setup calls need not declare it.
     */
    public SdkException(String message) {
        super(message);
    }
}

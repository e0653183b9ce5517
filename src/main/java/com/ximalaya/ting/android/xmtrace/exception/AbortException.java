package com.ximalaya.ting.android.xmtrace.exception;

/**
 * A request given up on purpose.
 */
public class AbortException extends RuntimeException {
}

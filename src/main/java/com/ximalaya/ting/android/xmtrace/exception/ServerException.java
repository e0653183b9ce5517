package com.ximalaya.ting.android.xmtrace.exception;

/**
 * A server answer the trace module can't use.
 */
public class ServerException extends RuntimeException {
}

package com.jaltalor.platform.xiaoyaos.log;

import java.io.Closeable;

/**
 * Takes the cancellable work a voice action starts, so the dispatcher can close it.
 */
public interface CloseableRegistrar {
    /**
     * The dispatcher closes each one it is given, for example to cancel a request.
     */
    void register(Closeable closeable);
}

package com.jaltalor.platform.util.handler;

/**
 * The lower layer behind ProviderFactory.processString: hands back the string it is given.
 */
public interface ProviderHandler {
    String handle(Object cls, Object ctx, String str, Object clRs);
}

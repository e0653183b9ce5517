/*
 * Returns its string argument unchanged and ignores every other argument it receives.
 */
package com.jaltalor.platform.util.provider;

import com.jaltalor.platform.util.handler.ProviderHandler;

public class ThirdProvider implements ProviderHandler {
    @Override
    public String handle(Object cls, Object ctx, String str, Object clRs) {
        return str;
    }
}

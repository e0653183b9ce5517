/*
 * Gets the Xiaomi OAID by reflection on the system class com.android.id.impl.IdProviderImpl. The
 * constructor loads and instantiates that class once, and getOaid calls its getOAID(Context)
 * through invokeProvider, passing a non-empty string to onSuccess. If loading or instantiation
 * failed, a field stays null and every getOaid call reports failure without trying reflection.
 */
package com.jaltalor.platform.device.oaid.provider;

import android.annotation.SuppressLint;
import android.content.Context;

import com.jaltalor.platform.device.oaid.OaidCallback;
import com.jaltalor.platform.device.oaid.OaidLogger;
import com.jaltalor.platform.device.oaid.OaidProvider;

import java.lang.reflect.Method;

class XiaomiIdProvider implements OaidProvider {
    private final Context context;
    /**
     * Either field can stay null when loading or instantiation throws; getOaid checks both before
     * use.
     */
    private Object providerInstance;
    private Class<?> providerClass;
    
    @SuppressLint("PrivateApi")
    public XiaomiIdProvider(Context context) {
        this.context = context;
        try {
            String clsName = "com.android.id.impl.IdProviderImpl";
            providerClass = Class.forName(clsName);
            providerInstance = providerClass.newInstance();
        } catch (Throwable e) {
            OaidLogger.log(e);
        }
    }
    
    /**
     * Looks up a public method with the given name that takes a Context and calls it on the
     * instance. Any lookup, invoke or cast error is logged and yields null, which getOaid treats
     * as failure.
     */
    private String invokeProvider(String methodName) {
        String value = null;
        try {
            Method getUDID = providerClass.getMethod(methodName, Context.class);
            value = (String) getUDID.invoke(providerInstance, context);
        } catch (Throwable e) {
            OaidLogger.log(e);
        }
        return value;
    }
    
    @Override
    public void getOaid(OaidCallback callback) {
        if (providerClass != null && providerInstance != null) {
            try {
                String value = invokeProvider("getOAID");
                if (value != null && value.length() > 0) {
                    callback.onSuccess(value);
                } else {
                    throw new RuntimeException("Xiaomi OAID get failed");
                }
            } catch (Throwable throwable) {
                OaidLogger.log(throwable);
                callback.onFailure(throwable);
            }
        } else {
            callback.onFailure(new NullPointerException("Xiaomi IdProvider not exists"));
        }
    }
}

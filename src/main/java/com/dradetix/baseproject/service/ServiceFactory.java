/*
 * Hands out proxies for Retrofit service interfaces that fetch the real service only when a method
 * runs. Each call gets the service from a cache keyed by canonical name, or creates it with the
 * Retrofit instance from init. It then calls the method with the same name and parameter types on
 * that service. Observable and Single results are wrapped in defer, so lookup and the real call
 * happen on each subscription, while other return types run at once. init must run before any
 * proxy method does, though getService itself does not need it.
 */
package com.dradetix.baseproject.service;

import android.app.Application;

import com.dradetix.baseproject.service.cache.Cache;
import com.dradetix.baseproject.service.cache.LruCache;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import retrofit2.Retrofit;

public class ServiceFactory {
    static Application application;
    static Retrofit retrofit;
    /**
     * Created on first use with room for 200 services; past that the least recently used service
     * is dropped and rebuilt by Retrofit on its next call.
     */
    static Cache<String, Object> cache;

    private static <T> T createProxy(final Class<T> clazz) {
        InvocationHandler h = new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                Class<?> ret = method.getReturnType();
                if (ret == Observable.class) {
                    return Observable.defer(() -> {
                        Object t = createCachedService(clazz);
                        Method findMethod = findMethod(t, method);
                        return (Observable) findMethod.invoke(t, args);
                    });
                } else if (ret == Single.class) {
                    return Single.defer(() -> {
                        Object t = createCachedService(clazz);
                        Method findMethod = findMethod(t, method);
                        return (Single) findMethod.invoke(t, args);
                    });
                } else {
                    Object t = createCachedService(clazz);
                    Method findMethod = findMethod(t, method);
                    return findMethod.invoke(t, args);
                }
            }
        };
        return (T) Proxy.newProxyInstance(clazz.getClassLoader(), new Class<?>[]{clazz}, h);
    }

    private static <T> Method findMethod(T t, Method method) throws NoSuchMethodException {
        return t.getClass().getMethod(method.getName(), method.getParameterTypes());
    }

    private static <T> T createCachedService(final Class<T> clazz) {
        if (cache == null) {
            cache = new LruCache<String, Object>(200);
        }
        Object service = cache.get(clazz.getCanonicalName());
        if (service == null) {
            service = retrofit.create(clazz);
            cache.put(clazz.getCanonicalName(), service);
        }
        return (T) service;
    }

    public static void init(Application application, Retrofit retrofit) {
        ServiceFactory.application = application;
        ServiceFactory.retrofit = retrofit;
    }

    /**
     * Builds a new proxy on every call; only the underlying Retrofit services are cached.
     */
    public synchronized static <T> T getService(Class<T> clazz) {
        return createProxy(clazz);
    }
}

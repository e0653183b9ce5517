package com.dradetix.baseproject.service;

/**
 * Subclasses get their Retrofit-backed service proxy, built once in the constructor.
 */
public abstract class ApiHolder<T> {
    private T service;

    public ApiHolder() {
        service = ServiceFactory.getService(getServiceClass());
    }

    /**
     * Called from the constructor before subclass fields are set, so return a constant.
     */
    protected abstract Class<T> getServiceClass();

    public T getService() {
        return service;
    }
}

package com.dradetix.baseproject.model;

import com.dradetix.baseproject.service.ServiceFactory;

/**
 * Subclasses get their Retrofit-backed service proxy, built once in the constructor.
 */
public abstract class BaseModel<T> {
    private T service;

    public BaseModel() {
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

/*
 * Hands out the app-config and user API interfaces, each obtained by passing the repository
 * interface to ApiClient.create on every call.
 */
package com.dradetix.android.http;

import com.dradetix.android.repository.AppConfigRepository;
import com.dradetix.android.repository.UserRepository;

import com.dradetix.baseproject.net.api.ApiClient;

/**
 * 服务实例
 */
public class ServiceFactory {

    public static AppConfigRepository getAppConfigApi(){
        return ApiClient.create(AppConfigRepository.class);
    }

    public static UserRepository getUserApi(){
        return ApiClient.create(UserRepository.class);
    }
}

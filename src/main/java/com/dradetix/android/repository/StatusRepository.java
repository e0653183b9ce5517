/*
 * Exposes the system API's status request and its on/off switch requests as Observables, each
 * scheduled on io and delivered on the main thread. Responses are passed through unchecked, so
 * callers must read the success flag themselves.
 */
package com.dradetix.android.repository;

import com.dradetix.android.entity.response.BaseResponse;
import com.dradetix.android.service.api.SystemApi;
import com.dradetix.baseproject.model.BaseModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * <pre>
 *     desc   : Repository
 * </pre>
 */
public class StatusRepository extends BaseModel<SystemApi> {


    @Override
    protected Class<SystemApi> getServiceClass() {
        return SystemApi.class;
    }

    /**
     * 获取当前状态
     *
     * @return 状态数据
     */
    public Observable<BaseResponse> fetchStatus() {
        // Returns the raw BaseResponse; no success check or payload unpacking happens here.
        return getService().getStatus()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 设置运行模式
     *
     * @param on 模式开关
     * @return 返回结果
     */
    public Observable<BaseResponse> switchMode(boolean on) {
        // The boolean only chooses between two separate endpoints, switchModeOn and switchModeOff;
        // no value is sent with the request.
        return ((on ? getService().switchModeOn() : getService().switchModeOff()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 设置运行状态
     *
     * @param on 状态开关
     * @return 返回结果
     */
    public Observable<BaseResponse> switchFlag(boolean on) {
        // Same pattern as switchMode, for the flag endpoints.
        return (on ? getService().switchFlagOn() : getService().switchFlagOff())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

}

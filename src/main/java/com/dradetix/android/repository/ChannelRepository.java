/*
 * Fetches channel lists, channel regions and channel types from the channel API and converts
 * channels into playable items. Most methods check each response's success flag and throw
 * ServerCodeErrorException with its code and message, which ends the stream; getChannelLocations
 * instead passes the raw response through. Several methods turn each ChannelListBean into an
 * AlbumMusicBean with refresh(), and searchMusic and getFilteredMusic share that conversion
 * through getMusic. All requests subscribe on the io scheduler and observe on the Android main
 * thread. getRecommendedAlbums always queries the LocationHelper area code, and getUserChannelList
 * uses it when no area code is given.
 */
package com.dradetix.android.repository;

import android.text.TextUtils;

import com.dradetix.android.app.exception.ServerCodeErrorException;
import com.dradetix.android.entity.ChannelListBean;
import com.dradetix.android.entity.ChannelLocationBean;
import com.dradetix.android.entity.ChannelTypeListBean;
import com.dradetix.android.entity.album.AlbumMusicBean;
import com.dradetix.android.entity.response.BaseListResponse;
import com.dradetix.android.entity.response.BaseResponse;
import com.dradetix.android.service.api.ChannelApi;
import com.dradetix.android.bluetooth.LocationHelper;
import com.dradetix.baseproject.model.BaseModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc   : 频道相关Model
 * </pre>
 */
public class ChannelRepository extends BaseModel<ChannelApi> {

    @Override
    protected Class<ChannelApi> getServiceClass() {
        return ChannelApi.class;
    }

    /**
     * 根据频道类型和关键字获取频道列表
     *
     * @param type 频道类型
     * @return 频道列表
     */
    public Observable<List<ChannelListBean>> getChannelList(String areaCode, String keyword, String type, int page, int pageSize, String nationwide) {
        // Parameters are normalised before the call. An empty or null areaCode becomes null, and
        // page is reduced by one, so page 1 is sent as 0. nationwide is sent only when it equals
        // "000000" and is null otherwise.
        return getService().getChannelList(
                TextUtils.isEmpty(areaCode) ? null : areaCode,
                keyword,
                type,
                page - 1,
                pageSize,
                "000000".equals(nationwide) ? "000000" : null
        )
                .map(response -> {
                    if (!response.isSuccess()) throw new ServerCodeErrorException(response.getCode(), response.getMessage());

                    // The list from getListData() is emitted unconverted, still as ChannelListBean
                    // items.
                    return response.getListData();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取上级区域下的可选频道区域
     *
     * @param parentId 上级区域id，"-1"为顶层
     * @return 频道区域
     */
    public Observable<BaseResponse<List<ChannelLocationBean>>> getChannelLocations(String parentId) {
        // There is no success check or unpacking here: subscribers get the whole BaseResponse and
        // must check its code themselves.
        return getService().getChannelLocations(parentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取全部频道类型
     *
     * @return 频道类型列表
     */
    public Observable<List<ChannelTypeListBean>> getChannelTypes() {
        // Unwraps the types with getData() from a BaseResponse after the same success check.
        return getService().getChannelTypes().map(new Function<BaseResponse<List<ChannelTypeListBean>>, List<ChannelTypeListBean>>() {
            @Override
            public List<ChannelTypeListBean> apply(BaseResponse<List<ChannelTypeListBean>> response) throws Exception {
                if (!response.isSuccess()) throw new ServerCodeErrorException(response.getCode(), response.getMessage());

                return response.getData();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取用户频道列表
     *
     * @param areaCode 频道区域
     * @param page   页码
     * @param size   每页数量
     * @return 用户频道列表
     */
    public Observable<List<ChannelListBean>> getUserChannelList(String areaCode, int page, int size) {
        // An empty areaCode is replaced with the current LocationHelper area code, and page is
        // reduced by one as in getChannelList.
        return getService().getChannelListByArea(TextUtils.isEmpty(areaCode) ? LocationHelper.getInstance().getAreaCode() : areaCode, page - 1, size)
                .map(response -> {
                    if (!response.isSuccess()) throw new ServerCodeErrorException(response.getCode(), response.getMessage());

                    return response.getListData();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 通过id获取频道下专辑信息
     *
     * @param channelId 频道id
     * @return 专辑信息
     */
    public Observable<List<AlbumMusicBean>> getChannelAlbums(String channelId) {
        // The channel id goes in the type slot and a single fixed page of up to 100 entries is
        // read from index 0, so any further entries are not returned.
        return getService().getChannelList(null, null, channelId, 0, 100, null).map(response -> {
            if (!response.isSuccess()) throw new ServerCodeErrorException(response.getCode(), response.getMessage());

            List<AlbumMusicBean> albums = new ArrayList<>();
            // Each channel bean is converted with refresh(), and the returned AlbumMusicBean is
            // added in the order the server listed them.
            for (ChannelListBean bean : response.getListData()) {
                albums.add(bean.refresh());
            }
            return albums;
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取推荐的频道列表
     *
     * @param page 页码
     * @param size 每页数量
     * @return 频道列表数据
     */
    public Observable<List<AlbumMusicBean>> getRecommendedAlbums(int page, int size) {
        // Always queries the current LocationHelper area code, and page is passed as given,
        // without the minus one that getUserChannelList applies.
        return getService().getChannelListByArea(LocationHelper.getInstance().getAreaCode(), page, size).map(response -> {
            if (!response.isSuccess()) throw new ServerCodeErrorException(response.getCode(), response.getMessage());

            List<AlbumMusicBean> albums = new ArrayList<>();
            for (ChannelListBean bean : response.getListData()) {
                albums.add(bean.refresh());
            }
            return albums;
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 通过id获取频道点播专辑
     *
     * @param channelId 频道id
     * @return 专辑列表
     */
    public Observable<List<AlbumMusicBean>> getAlbumsByChannel(String channelId) {
        // Looks up a single channel id with getChannelById and reads the result with getData()
        // rather than getListData().
        return getService().getChannelById(channelId).map(new Function<BaseResponse<List<ChannelListBean>>, List<AlbumMusicBean>>() {
            @Override
            public List<AlbumMusicBean> apply(BaseResponse<List<ChannelListBean>> response) throws Exception {
                if (!response.isSuccess()) throw new ServerCodeErrorException(response.getCode(), response.getMessage());

                // A null or empty result is turned into an error with code "500" and a not-found
                // message, so this method never emits an empty list.
                if (response.getData() == null || response.getData().size() <= 0) {
                    throw new ServerCodeErrorException("500", "未找到频道");
                }

                List<AlbumMusicBean> albums = new ArrayList<>();

                for (ChannelListBean bean : response.getData()) {
                    albums.add(bean.refresh());
                }

                return albums;
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 按关键字（遥控器播放编码）搜索节目
     */
    public Observable<List<AlbumMusicBean>> searchMusic(String keyword) {
        // The keyword goes in the keyword slot with no area or type, and one page of up to 100
        // entries is read from index 0.
        return getMusic(getService().getChannelList(null, keyword, null, 0, 100, null));
    }

    /**
     * 某一类型的节目
     */
    public Observable<List<AlbumMusicBean>> getFilteredMusic(String type) {
        // Filters by type alone, reading the same single page of up to 100 entries.
        return getMusic(getService().getChannelList(null, null, type, 0, 100, null));
    }

    /**
     * Shared tail for searchMusic and getFilteredMusic. It takes a request that has not been
     * subscribed yet, adds the success check and the refresh() conversion, and then applies the
     * schedulers.
     */
    private Observable<List<AlbumMusicBean>> getMusic(Observable<BaseListResponse<ChannelListBean>> request) {
        return request.map(response -> {
            if (!response.isSuccess()) throw new ServerCodeErrorException(response.getCode(), response.getMessage());

            List<AlbumMusicBean> albums = new ArrayList<>();
            for (ChannelListBean bean : response.getListData()) {
                albums.add(bean.refresh());
            }
            return albums;
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}

/*
 * Wraps the album API calls in Observables that check each response's success flag, unpack the
 * list or object payload into beans, and end the stream with an error on a failed code or a
 * missing payload. Every request subscribes on the io scheduler and delivers on the Android main
 * thread. Some methods also set fields on the beans before emitting them, such as the channel flag
 * or the owning album id.
 */
package com.dradetix.android.repository;

import com.dradetix.android.app.exception.ServerCodeErrorException;
import com.dradetix.android.entity.album.AlbumListBean;
import com.dradetix.android.entity.album.AlbumMusicBean;
import com.dradetix.android.entity.album.AlbumMusicGroupBean;
import com.dradetix.android.service.api.AlbumApi;
import com.dradetix.baseproject.model.BaseModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class AlbumRepository extends BaseModel<AlbumApi> {

    @Override
    protected Class<AlbumApi> getServiceClass() {
        return AlbumApi.class;
    }

    /**
     * 专辑
     *
     * @param categoryId 分类ID
     * @param page       页码
     * @param size       每页数量
     * @return `专辑`列表
     */
    public Observable<List<AlbumListBean>> getFmAlbumList(String categoryId, int page, int size) {
        return getService().getAlbumList(categoryId, page, size).map(response -> {
            // A non-success response becomes a ServerCodeErrorException built from the whole
            // response, so the stream ends with onError and emits nothing.
            if (!response.isSuccess()) throw new ServerCodeErrorException(response);

            List<AlbumListBean> list = response.getQTFMListData(AlbumListBean.class);
            // A null list counts as malformed data, but an empty list passes through and is
            // emitted as an empty result.
            if (list == null) throw new IllegalArgumentException("FM数据异常");

            // Every album from this listing gets channel set to true, whatever the category; in
            // getFmChannelList the flag follows isLiving instead.
            for (AlbumListBean bean : list) {
                bean.setChannel(true);
            }
            return list;
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 专辑详情
     *
     * @param id 专辑ID
     * @return 专辑详情
     */
    public Observable<AlbumListBean> getFmAlbumDetail(String id, boolean channel) {
        // The channel flag picks the endpoint: true calls getChannelDetail and false calls
        // getAlbumDetail. Both responses then go through the same success and null checks.
        return ((channel ? getService().getChannelDetail(id) : getService().getAlbumDetail(id))).map(response -> {
            if (!response.isSuccess()) throw new ServerCodeErrorException(response);

            AlbumListBean detail = response.getQTFMData(AlbumListBean.class);
            if (detail == null) throw new IllegalArgumentException("FM数据异常");

            return detail;
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 专辑(标签)
     *
     * @param tag  标签
     * @param uid  用户ID
     * @param page 页码
     * @param size 每页数量
     * @return `专辑`列表
     */
    public Observable<List<AlbumListBean>> getFmAlbumsByTag(String tag, String uid, int page, int size) {
        // Same checks as getFmAlbumList, but the beans are emitted without setting the channel
        // flag.
        return getService().getAlbumsByTag(tag, uid, page, size)
                .map(response -> {
                    if (!response.isSuccess()) throw new ServerCodeErrorException(response);

                    List<AlbumListBean> list = response.getQTFMListData(AlbumListBean.class);
                    if (list == null) throw new IllegalArgumentException("FM数据异常");

                    return list;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 专辑音频列表
     *
     * @param id              专辑ID
     * @param isIndexedAlbums 是否为多条专辑
     * @param page            页码
     * @param size            每页数量
     * @return FM专辑音频列表
     */
    public Observable<List<AlbumMusicBean>> getFmAlbumTracks(String id, boolean isIndexedAlbums, int page, int size) {
        // isIndexedAlbums picks one of two request paths before scheduling. The group endpoint
        // ignores page and size and emits the list from getOne(), while the paged list endpoint
        // receives null as its fourth argument.
        return ((isIndexedAlbums ? getService().getAlbumMusicGroup(id).map(response -> {
            if (!response.isSuccess()) throw new ServerCodeErrorException(response);

            AlbumMusicGroupBean group = response.getQTFMData(AlbumMusicGroupBean.class);
            // A missing group and a group whose getOne() is null both count as malformed data.
            if (group == null || group.getOne() == null) {
                throw new IllegalArgumentException("FM数据异常");
            }
            return group.getOne();
        }) : getService().getAlbumMusicList(id, page, size, null).map(response -> {
            if (!response.isSuccess()) throw new ServerCodeErrorException(response);

            List<AlbumMusicBean> list = response.getQTFMListData(AlbumMusicBean.class);
            if (list == null) {
                throw new IllegalArgumentException("FM数据异常");
            }

            // Only the paged path stamps each track with the requested album id; tracks from the
            // group path are emitted without this stamp.
            for (AlbumMusicBean bean : list) {
                bean.setAlbumId(id);
            }
            return list;
        })))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<List<AlbumListBean>> getFmChannelList(String categoryId, int page, int size, boolean isLiving) {
        // isLiving maps to the type string sent to the server, "channel_live" for true and
        // "channel_ondemand" for false. The same boolean is then copied onto every bean's channel
        // flag.
        return getService().getChannelList(isLiving ? "channel_live" : "channel_ondemand", categoryId, page, size)
                .map(response -> {
                    if (!response.isSuccess()) throw new ServerCodeErrorException(response);

                    List<AlbumListBean> list = response.getQTFMListData(AlbumListBean.class);
                    if (list == null) throw new IllegalArgumentException("FM数据异常");

                    for (AlbumListBean bean : list) {
                        bean.setChannel(isLiving);
                    }

                    return list;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

}

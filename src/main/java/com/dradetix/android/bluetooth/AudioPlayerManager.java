/*
 * Builds Playable playlists from server AlbumMusicBean lists, or from a Ximalaya album plus its
 * batch-fetched play URLs, then hands them to the shared JaltalorAudioPlayer and starts playback.
 * The remote-control entry points (playAlbum, playByCode, playType, playEmergency, playWarning)
 * are thin wrappers over these builders or over BluetoothUtils sounds. The private constructor
 * registers a single PlayerListener that reacts to track changes. When the new track carries an
 * "audionameurl" extra, that file is downloaded on an IO thread and played through BluetoothUtils
 * on the main thread. The current playlist, its tag, extra data and position can be saved to
 * SpUtils and later restored under the same keys.
 */
package com.dradetix.android.bluetooth;

import android.text.TextUtils;

import com.dradetix.android.common.BluetoothUtils;
import com.dradetix.android.repository.ChannelRepository;
import com.dradetix.android.entity.ChannelListBean;
import com.dradetix.android.entity.album.AlbumMusicBean;
import com.dradetix.android.rx.ListObserver;
import com.dradetix.baseproject.base.ActivityTracker;
import com.dradetix.baseproject.net.api.ApiClient;
import com.dradetix.baseproject.utils.FileUtils;
import com.dradetix.baseproject.utils.SpUtils;
import com.dradetix.baseproject.utils.ToastUtils;
import com.jaltalor.platform.JaltalorPlatform;
import com.jaltalor.platform.player.audio.core.PlayerListener;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.sdk.AlbumCore;
import com.jaltalor.platform.sdk.JaltalorAudioPlayer;
import com.jaltalor.platform.sdk.XmlyAlbum;
import com.jaltalor.platform.sdk.XmlyAudioUrl;
import com.jaltalor.platform.sdk.XmlyPage;
import com.jaltalor.platform.sdk.XmlyResource;
import com.jaltalor.platform.sdk.XmlyTrack;
import com.jaltalor.platform.sdk.burl.GetBurl;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.netradio.tingduoduo.R;

import timber.log.Timber;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Singleton that owns the app's single PlayerListener on the shared JaltalorAudioPlayer and turns
 * server or Ximalaya track lists into Playable playlists.
 */
public class AudioPlayerManager {

    /**
     * Created lazily by getInstance, and creating it also registers playerListener with the
     * player.
     */
    private static AudioPlayerManager instance;

    /**
     * Field initializers run before this body, so playerListener is already non-null when it is
     * removed from and added to the shared player.
     */
    private AudioPlayerManager() {
        //监听播放信息
        getPlayer().removeListener(playerListener);
        getPlayer().addListener(playerListener);
    }

    /**
     * Locks only while no instance exists yet. The second null check inside the lock stops two
     * threads that both saw null from each creating a manager.
     */
    public static AudioPlayerManager getInstance() {
        if (instance == null) {
            synchronized (AudioPlayerManager.class) {
                if (instance == null) {
                    instance = new AudioPlayerManager();
                }
            }
        }
        return instance;
    }

    //下载音频文件
    private void downloadAndPlayAudio(String audioNameUrl) {
        // With an empty or null URL the method returns without starting any download.
        if (TextUtils.isEmpty(audioNameUrl)) {
            return;
        }

        // The download runs on an IO thread and its result is delivered on the main thread. Every
        // download uses the same file name, temp.mp3, in the app download directory.
        Observable.<String>create(emitter -> {
            AudioDownloadEmitter callback = new AudioDownloadEmitter(this, emitter);
            FileDownloader.download(audioNameUrl, FileUtils.getDownloadDir(ActivityTracker
                    .getInstance().getContext()), "temp.mp3", callback);
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ListObserver<String>(null) {
                    @Override
                    protected void onResult(String s) {
                        // An empty string is how AudioDownloadEmitter reports a failed download,
                        // so a failure plays nothing.
                        if (!TextUtils.isEmpty(s)) {
                            BluetoothUtils.playSoundFile(s);
                        }
                    }
                });
    }

    //保存当前播放列表及播放位置
    public void saveCurrentPlaylist() {
        List<Playable> playables = getPlayer().getPlaylist();
        String tag = getPlayer().getPlayListTag();
        Serializable extra = getPlayer().getPlayListExtraData();
        int savePos = getPlayer().getCurrentPosition();
        // With an empty or missing playlist nothing is written, so any earlier saved list stays in
        // SpUtils, and only a toast is shown.
        if (playables == null || playables.size() == 0) {
            ToastUtils.show("当前没有播放列表");
            return;
        }
        SpUtils.getInstance().putList("sp_collect_music_list2",
                playables);
        SpUtils.getInstance().putString("sp_collect_music_tag", tag);
        // The extra data is stored as JSON. restorePlaylist parses it back as a HashMap, which
        // matches the map that playXmlyAlbum passes as extra data.
        SpUtils.getInstance().putString("SP_collect_music_extra",
                extra == null ? null : new Gson().toJson(extra));
        SpUtils.getInstance().putInt("sp_collect_music_position", savePos);

        // The confirmation sound plays only after all four values are written.
        BluetoothUtils.playRawSound(R.raw.shoucangchenggong);
    }

    /**
     * Looks up the player singleton on every call, using whatever context ActivityTracker
     * currently holds, instead of caching it.
     */
    public JaltalorAudioPlayer getPlayer() {
        return JaltalorAudioPlayer.getInstance(ActivityTracker.getInstance().getContext());
    }

    PlayerListener playerListener = new PlayerListener() {
        @Override
        public void onListCompletion() {
            Timber.d("onListCompletion");
        }

        @Override
        public void onTrackBuffering(int i) {
            Timber.d("onTrackBuffering");
        }

        @Override
        public void onTrackChanged(Playable playable, boolean b) {
            Timber.d("onTrackChanged:%s", String.valueOf(b));

            // Only playMusicList sets this extra, so tracks built by playXmlyAlbum lack it and
            // changing to them downloads nothing.
            String audioNameUrl = playable.getExtraString("audionameurl");
            if (!TextUtils.isEmpty(audioNameUrl)) {
                downloadAndPlayAudio(audioNameUrl);
            }
        }

        @Override
        public boolean onTrackCompletion() {
            Timber.d("onTrackCompletion");
            return false;
        }

        @Override
        public void onTrackPause() {
            Timber.d("onTrackPause");
        }

        @Override
        public void onTrackProgress(int i, int i1) {
            Timber.d("onTrackProgress");
        }

        @Override
        public boolean onTrackStart() {
            Timber.d("onTraceStart");
            // Only logs the album id of the current track and does not change playback.
            Playable playable = getPlayer().getCurrentPlayable();
            if (playable != null) {
                String id = playable.getAlbumId();
                Timber.d("当前播放：%s", id);
            }
            return false;
        }

        @Override
        public void onTrackStop() {
            Timber.d("onTrackStop");
        }

        @Override
        public void onTrackStreamError(int i, int i1) {
            Timber.d("onTrackStreamError");
        }
    };

    /**
     * 播放选择的音乐列表
     */
    public void playMusicList(List<AlbumMusicBean> list, int position) {
        // Only the upper bound is checked, so callers must pass a non-negative position. With a
        // three-item list, position 3 returns before the player is touched, while position 1
        // builds all three Playables and starts on the second.
        if (position >= list.size()) return;
        List<Playable> playables = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            AlbumMusicBean temp = list.get(i);
            Playable pbl = new Playable();
            pbl.setId(temp.getId());
            pbl.setTitle(temp.getTitle());
            pbl.setUrl(temp.getUri());
            pbl.setImgUrl(temp.getCoverUri());
            pbl.setType(0);
            pbl.setAlbumId(temp.getAlbumId());
            // The album title is filled with the track's own title, and the track and album images
            // both use the cover URI.
            pbl.setAlbumTitle(temp.getTitle());
            pbl.setAlbumImgUrl(temp.getCoverUri());

            // onTrackChanged reads this back to start the extra download when the track becomes
            // current.
            pbl.putExtraString("audionameurl", temp.getNameUrl());

            playables.add(pbl);
        }

        // The tag and extra data are null. setPlaylist must come before skipTo, because the
        // position indexes into the new list.
        getPlayer().setPlaylist(playables, null, null);
        getPlayer().skipTo(position, false);
        getPlayer().play();
    }

    /**
     * 恢复原生播放列表及其状态
     */
    public void restorePlaylist() {
        // Reads the list that saveCurrentPlaylist stored under the same key.
        List<Playable> pblList = SpUtils.getInstance()
                .getList("sp_collect_music_list2",
                        Playable.class);
        if (pblList == null || pblList.size() == 0) {
            ToastUtils.show("当前没有播放列表");
            return;
        }
        String tag = SpUtils.getInstance().getString("sp_collect_music_tag");

        String extraStr = SpUtils.getInstance().getString("SP_collect_music_extra");
        Serializable extra = null;
        // A corrupt extra string is logged, and the playlist is still restored with null extra
        // data.
        if (extraStr != null) {
            try {
                extra = new Gson()
                        .fromJson(extraStr,
                                new TypeToken<HashMap>() {
                                }.getType());
            } catch (Exception e) {
                Timber.e(e);
            }
        }

        // Falls back to the first track when no position was saved.
        int pos = SpUtils.getInstance().getInt("sp_collect_music_position",
                0);
        getPlayer().setPlaylist(pblList, tag, extra);
        getPlayer().skipTo(pos, false);
        getPlayer().play();
    }

    public void playStoredMusic() {
        // Fetches the recommended list from the server and plays it from its first item.
        ApiClient.create(ChannelRepository.class).getRecommendedAlbums(0, 100)
                .subscribe(new ListObserver<List<AlbumMusicBean>>(null) {
                    @Override
                    protected void onResult(List<AlbumMusicBean> data) {
                        playMusicList(data, 0);
                    }
                });
    }

    public void playXmlyAlbum(String id) {
        // Loading happens in two stages: the album detail first, then play URLs for every track on
        // that page. The playlist reaches the player only after both stages succeed.
        JaltalorPlatform.queryAlbumDetail(new AlbumCore(id, 4097), new XmlyResource.AlbumDetailPage() {
            @Override
            public void onPageSuccess(final XmlyAlbum album, List<XmlyTrack> trackPage, XmlyPage page) {
                final List<Playable> playables = new ArrayList<>();
                // audioIds shares its indexes with playables, so the batch result can be matched
                // back by position.
                String[] audioIds = new String[trackPage.size()];
                for (int i = 0; i < trackPage.size(); i++) {
                    XmlyTrack track = trackPage.get(i);
                    Playable playable = new Playable();
                    playable.setId(track.getId());
                    playable.setTitle(track.getTitle());
                    playable.setArtist(track.getArtist());
                    playable.setUrl(track.getUrl());
                    playable.setImgUrl(track.getImgUrl());
                    playable.setType(0);
                    playable.setAlbumId(track.getAlbumId());
                    playable.setAlbumTitle(track.getAlbumTitle());
                    playable.setAlbumImgUrl(album.getAlbumImgUrl());
                    playable.setDuration(track.getDuration());
                    playable.setPlayCount(track.getPlayCount());
                    playable.setSize(track.getSize());
                    playables.add(playable);
                    audioIds[i] = track.getId();
                }


                JaltalorPlatform.getBatchAudioUrl(audioIds, album.isShouldPaid(), GetBurl.PlayDeviceType.Phone
                        , null,"YOUR_XIMALAYA_SN", new GetBurl.BatchAudioUrlCallback() {
                            @Override
                            public void onBatchAudioUrlSuccess(List<XmlyAudioUrl> urls) {
                                // Each track's URL is replaced by urls.get(i) by index. This
                                // relies on urls arriving in request order and being at least as
                                // long as playables.
                                for (int i = 0; i < playables.size(); i++) {
                                    Playable playable = playables.get(i);
                                    playable.setUrl(urls.get(i).getPlayUrl());
                                }
                                // The album id becomes the playlist tag and the album map becomes
                                // its extra data, which saveCurrentPlaylist later stores as JSON.
                                String albumId = album.getAlbumId();
                                HashMap<String, Object> albumInfo = new HashMap<>();
                                albumInfo.put("id", album.getAlbumId());
                                albumInfo.put("album_title", album.getAlbumName());
                                albumInfo.put("album_intro", album.getAlbumIntro());
                                albumInfo.put("cover_url", album.getAlbumImgUrl());
                                getPlayer().setPlaylist(playables, albumId, albumInfo);
                                getPlayer().play();
                            }

                            // Both failure callbacks are empty, so a failure at either stage
                            // leaves the player's current playlist unchanged.
                            @Override
                            public void onBatchAudioUrlFailure(Exception ex) {
                            }
                        });
            }

            @Override
            public void onPageFailure(Exception ex) {
            }
        });
    }

    public void playSearchResult(String key) {
        // Plays the server's search results for the key, starting from the first item.
        ApiClient.create(ChannelRepository.class).searchMusic(key)
                .subscribe(new ListObserver<List<AlbumMusicBean>>(null) {
                    @Override
                    protected void onResult(List<AlbumMusicBean> data) {
                        playMusicList(data, 0);
                    }
                });
    }

    /**
     * 遥控器按键：播放服务器按键配置中的专辑
     */
    public void playAlbum(String albumId) {
        // The album is looked up through Ximalaya rather than the app server.
        playXmlyAlbum(albumId);
    }

    /**
     * 遥控器按键：播放带此编码的频道（频道列表从它开始）
     */
    public void playByCode(String code) {
        // Fetches the list with a null type and starts at the first entry whose code matches. If
        // nothing matches, nothing is played.
        ApiClient.create(ChannelRepository.class).getFilteredMusic(null)
                .subscribe(new ListObserver<List<AlbumMusicBean>>(null) {
                    @Override
                    protected void onResult(List<AlbumMusicBean> data) {
                        for (int i = 0; i < data.size(); i++) {
                            // The cast requires each element to be a ChannelListBean, and code
                            // must be non-null. The first match wins, so later duplicates are
                            // ignored.
                            if (code.equals(((ChannelListBean) data.get(i)).getCode())) {
                                playMusicList(data, i);
                                return;
                            }
                        }
                    }
                });
    }

    /**
     * 遥控器按键：播放某一类型的节目
     */
    public void playType(String type) {
        playFilteredMusic(type);
    }

    /**
     * 遥控器按键：播放存储的应急节目
     */
    public void playEmergency() {
        playStoredMusic();
    }

    public void pause() {
        getPlayer().pause();
    }

    /**
     * 遥控器按键：播放提示音
     */
    public void playWarning() {
        BluetoothUtils.playRawSound(R.raw.warning);
    }

    public void playFilteredMusic(String type) {
        // The type is passed straight to the server filter, and playByCode makes the same call
        // with null.
        ApiClient.create(ChannelRepository.class).getFilteredMusic(type)
                .subscribe(new ListObserver<List<AlbumMusicBean>>(null) {
                    @Override
                    protected void onResult(List<AlbumMusicBean> data) {
                        playMusicList(data, 0);
                    }
                });
    }
}

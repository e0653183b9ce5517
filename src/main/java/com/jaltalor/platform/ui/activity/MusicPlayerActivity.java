/*
 * Drives a full-screen audio player screen over the shared LocalAudioPlayer. onCreate gets the
 * player and registers a PlaybackListener, binds the views, paints the current track, and
 * subscribes to RxEventBus messages. From then on, player callbacks push buffering, progress,
 * track changes and stream errors into the views. The play controls, the seek bar and the
 * subscribe button call back into the player or the album subscription API, and each RxEventBus
 * subscription is collected into one CompositeSubscription that onDestroy releases. A looping
 * ValueAnimator slides two decorative views sideways, using CloudPath to compute each offset.
 */
package com.jaltalor.platform.ui.activity;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jaltalor.imagecore.ImageLoader;
import com.jaltalor.imagecore.transformations.RoundedCornersTransformation;
import com.jaltalor.platform.R;
import com.jaltalor.platform.common.cache.JumpParams;
import com.jaltalor.platform.common.utils.StatusBarCompat;
import com.jaltalor.platform.common.utils.StatusBarUtils;
import com.jaltalor.platform.http.stat.PageTracker;
import com.jaltalor.platform.http.bean.common.AlbumDetail;
import com.jaltalor.platform.util.player.PlayerEventAdapter;
import com.jaltalor.platform.logic.user.AlbumSubscriptionApi;
import com.jaltalor.platform.module.login.LoginHelper;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlaybackMode;
import com.jaltalor.platform.sdk.event.RxEventBus;
import com.jaltalor.platform.sdk.exception.JaltalorException;
import com.jaltalor.platform.trace.PageLayout;
import com.jaltalor.platform.trace.TraceButton;
import com.jaltalor.platform.trace.TraceReporter;
import com.jaltalor.platform.ui.album.AlbumDetailFragment;
import com.jaltalor.platform.ui.base.swipe.SwipeBackActivity;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.ui.widget.dialog.PlaylistDialog;
import com.jaltalor.platform.ui.widget.popup.SubscribeBanner;
import com.jaltalor.platform.util.AuditionSeekBarListener;
import com.jaltalor.platform.util.DisplayUtils;
import com.jaltalor.platform.util.FormatUtils;
import com.jaltalor.platform.util.FragmentNavigator;
import com.jaltalor.platform.util.GsonHelper;
import com.jaltalor.platform.util.Logger;
import com.jaltalor.platform.util.PayUtils;
import com.jaltalor.platform.util.ToastUtils;
import com.jaltalor.platform.util.ViewRectUtils;
import com.jaltalor.rxcore.RxMessage;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.SubscriptionEnable;
import com.jaltalor.rxcore.functions.Action1;
import com.jaltalor.rxcore.subscriptions.CompositeSubscription;

import java.util.List;

/**
 * 音乐播放器界面
 */
public class MusicPlayerActivity extends SwipeBackActivity implements View.OnClickListener, SubscriptionEnable{

    /**
     * Set true in onResume and false in onPause, so it reads true only while this screen is
     * resumed; being static, it is shared across all instances.
     */
    public static boolean isForeground;

    protected ImageView playStateView;//播放、暂停按钮
    protected View bufferingView;
    protected ImageView playModeView;//播放模式
    private TextView albumNameView;//专辑名
    private TextView trackNameView;//音频名
    private ImageView coverView;//音频封面
    protected TextView progressText;//当前播放进度
    protected TextView durationText;//当前音频时长
    protected SeekBar progressBar;//播放进度条
    private View progressBarLayout;
    /**
     * Created in initYunAnim, runs forever, and is cancelled in onDestroy.
     */
    private ValueAnimator yunAnimator;

    /**
     * Taken from LocalAudioPlayer.getInstance in initPlayer; every control, listener and UI update
     * on this screen reads from or writes to this object.
     */
    protected LocalAudioPlayer player;
    /**
     * Kept as a field so onDestroy can pass the same instance to removeListener.
     */
    private PlaybackListener playerListener;
    /**
     * Created lazily by showPlaylist; subscribeMessages drops it once it is found closed, so the
     * next showPlaylist builds a fresh one.
     */
    private PlaylistDialog playlistDialog;
    /**
     * Created lazily by addSubscription and released as a whole in onDestroy.
     */
    private CompositeSubscription subscriptions;
    /**
     * Null until showSubscribeBanner first adds it to the content view; after that it is only
     * shown and hidden, never re-added.
     */
    private SubscribeBanner subscribeBanner;
    /**
     * Its tag holds a Boolean subscribed flag that the click handler reads to decide between
     * subscribe and unsubscribe.
     */
    TextView subscribeButton;

    /**
     * 初始化音乐播放对象
     */
    public void initPlayer() {
        // Must run before initData, which reads the current playable and calls playerListener
        // directly.
        player = LocalAudioPlayer.getInstance(getApplicationContext());
        playerListener = new PlaybackListener();
        player.addListener(playerListener);
    }

    /**
     * 初始化控件
     */
    public void initViews() {
        initTitleBar();
        playStateView = (ImageView) findViewById(R.id.iv_play_state);
        bufferingView = findViewById(R.id.pb_buffering);
        playModeView = (ImageView) findViewById(R.id.iv_play_mode);
        albumNameView = (TextView) findViewById(R.id.tv_album_name);
        trackNameView = (TextView) findViewById(R.id.tv_track_name);
        progressText = (TextView) findViewById(R.id.tv_music_progress);
        durationText = (TextView) findViewById(R.id.tv_music_duration);
        progressBar = (SeekBar) findViewById(R.id.seekbar_music_progress);
        coverView = (ImageView) findViewById(R.id.iv_music_img);
        subscribeButton = (TextView) findViewById(R.id.btn_subscribe);
        progressBarLayout = findViewById(R.id.layout_progress_bar);
        //设置点击事件
        findViewById(R.id.iv_play_state).setOnClickListener(this);
        findViewById(R.id.iv_next).setOnClickListener(this);
        findViewById(R.id.iv_pre).setOnClickListener(this);
        findViewById(R.id.iv_play_mode).setOnClickListener(this);
        findViewById(R.id.iv_playlist).setOnClickListener(this);
        albumNameView.setOnClickListener(new View.OnClickListener() {//跳转到专辑
            @Override
            public void onClick(View v) {
                // The click is ignored when nothing is playing or the playable reports an invalid
                // album.
                Playable playable = player.getCurrentPlayable();
                if (playable != null && !playable.invalidAlbum()) {
                    JumpParams jumpParams = null;
                    // Source types 1 and 2 both build JumpParams(1) and type 6 builds
                    // JumpParams(18); any other source type skips navigation but still reports the
                    // click below.
                    if (player.getSourceType() == 1) {
                        jumpParams = new JumpParams(1);
                    } else if (player.getSourceType() == 6) {
                        jumpParams = new JumpParams(18);
                    } else if (player.getSourceType() == 2) {
                        jumpParams = new JumpParams(1);
                    }
                    if (jumpParams != null) {
                        jumpParams.albumId = playable.getAlbumId();
                        jumpParams.albumTitle = playable.getAlbumTitle();
                        jumpParams.imgUrl = playable.getImgUrl();
                        Intent intent = new Intent(MusicPlayerActivity.this, JumpProxyActivity.class);
                        intent.putExtra("jumpProxy", jumpParams);
                        startActivity(intent);
                    }
                    TraceReporter.reportButtonClick(TraceButton.PLAY_PAGE_BTN_ALBUM, playable.getAlbumTitle());
                }
            }
        });
        progressBar.setOnSeekBarChangeListener(new AuditionSeekBarListener() {
            @Override
            public void onProgressDispatched(SeekBar seekBar, int progress) {
                // Turns the seek bar's 0–1000 per-mille into a player position: progress 250 on a
                // duration of 200000 gives 0.25 × 200000 = 50000.
                int pos = (int) (player.getDuration() * (progress / 1000f));
                player.seekTo(pos);
            }
        });
        // Called from initViews because it needs the view hierarchy from setContentView but does
        // not use the player.
        initYunAnim(this);//初始化云朵动画
    }

    /**
     * 初始化当前音频的ui
     */
    public void initData() {
        // The mode icon is set before the null check, so it is applied even if the screen finishes
        // right away.
        playModeView.setImageResource(getPlayModeIcon());
        Playable playable = player.getCurrentPlayable();
        if (playable == null) {
            Logger.warn("MusicPTag", "initData() currentPlayable is Empty!");
            // The screen has nothing to show without a current playable, so it closes instead of
            // painting empty views.
            finish();
            return;
        }
        updateUIByTrack(playable);//更新ui
        if (player.isPlaying()) {
            // Feeds the current play state into the listener once, so the state-driven updates run
            // now instead of waiting for the next player event.
            playerListener.onTrackStart();
        } else {
            playerListener.onTrackPause();
        }
        // Type 4097 is the same value onTrackChanged and subscribeMessages compare against to
        // decide whether the subscribe banner stays; here it tries to show the pay banner right
        // away.
        if (playable.getType() == 4097) {
            showPayDialog();
        }
        initSubscribeButton();
    }

    protected void initTitleBar() {
        ((CommonTitleView) findViewById(R.id.music_title_view))
                .setBackBtnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
    }

    /**
     * 展示播放列表
     */
    protected void showPlaylist() {
        if (playlistDialog == null) {
            playlistDialog = new PlaylistDialog(this);
        }
        playlistDialog.show();
    }

    /**
     * 切换播放模式：顺序、随机、单曲循环
     */
    protected void switchPlayMode() {
        PlaybackMode mode = player.getPlayMode();
        // Defaults to NORMAL, so a null mode or a value outside the three cases restarts the cycle
        // NORMAL → SHUFFLE → SINGLE_REPEAT → NORMAL.
        PlaybackMode nextMode = PlaybackMode.NORMAL;
        if (mode != null) {
            switch (mode) {
                case NORMAL:
                    nextMode = PlaybackMode.SHUFFLE;
                    break;
                case SHUFFLE:
                    nextMode = PlaybackMode.SINGLE_REPEAT;
                    break;
                case SINGLE_REPEAT:
                    nextMode = PlaybackMode.NORMAL;
                    break;
                default:
                    break;
            }
        }
        player.setPlayMode(nextMode);
        // The icon and the toast both read the mode back from the player after setPlayMode, so
        // they show what the player actually holds.
        playModeView.setImageResource(getPlayModeIcon());
        ToastUtils.showToastText(getPlayModeName());
    }

    protected int getPlayModeIcon() {
        PlaybackMode mode = player.getPlayMode();
        // A null or unknown mode falls back to the same icon as NORMAL.
        int iconId = R.mipmap.jaltalor_player_btn_shunxubofang;
        if (mode == null) {
            return iconId;
        }
        switch (mode) {
            case NORMAL:
                iconId = R.mipmap.jaltalor_player_btn_shunxubofang;
                break;
            case SHUFFLE:
                iconId = R.mipmap.jaltalor_player_btn_suijibofang;
                break;
            case SINGLE_REPEAT:
                iconId = R.mipmap.jaltalor_player_btn_danquxunhuan;
                break;
            default:
                iconId = R.mipmap.jaltalor_player_btn_shunxubofang;
        }
        return iconId;
    }

    protected String getPlayModeName() {
        PlaybackMode mode = player.getPlayMode();
        String name;
        // A null mode gets the same name as NORMAL; the NORMAL and default cases share one branch.
        if (mode == null) {
            name = "列表循环";
            return name;
        }
        switch (mode) {
            case SHUFFLE:
                name = "随机播放";
                break;
            case SINGLE_REPEAT:
                name = "单曲循环";
                break;
            case NORMAL:
            default:
                name = "列表循环";
        }
        return name;
    }

    /**
     * play the previous audio
     */
    protected void playPrevious() {
        List<Playable> playables = player.getPlayableList();

        // With exactly one item, previous restarts that item from 0 and resumes it if paused; a
        // null list or any other size is left to the player's own playPrevious.
        if (playables == null || playables.size() != 1) {
            player.playPrevious();
        } else {
            player.seekTo(0);
            if (!player.isPlaying()) {
                player.play();
            }
        }
    }

    /**
     * play the next audio
     */
    protected void playNext() {
        List<Playable> playables = player.getPlayableList();
        // Same single-item rule as playPrevious: a one-item list restarts from 0 instead of asking
        // the player to advance.
        if (playables == null || playables.size() != 1) {
            player.playNext();
        } else {
            player.seekTo(0);
            if (!player.isPlaying()) {
                player.play();
            }
        }
    }

    /**
     * toggle play or pause
     */
    protected void togglePlay() {
        player.togglePlayPause();
    }

    /**
     * update the play/pause icon
     */
    protected void updatePlayStateIcon() {
        // Uses the same icon mapping as PlaybackListener's onPlayStart and onPlayStop: play_normal
        // while playing, play_selected while paused.
        int resId = player.isPlaying() ? R.mipmap.jaltalor_player_btn_play_normal : R.mipmap.jaltalor_player_btn_play_selected;
        playStateView.setImageResource(resId);
    }

    /**
     * 初始化subscribeButton
     */
    private void initSubscribeButton() {
        // The button only applies when the player's current data is an AlbumDetail; for anything
        // else it is hidden and no bus subscriptions are registered.
        if (!(player.getCurrentData() instanceof AlbumDetail)) {
            subscribeButton.setVisibility(View.GONE);//隐藏按钮
            return;
        }
        subscribeButton.setVisibility(View.VISIBLE);//显示按钮
        // 设置订阅按钮的标题，需要查询是否已经订阅
        final String albumId = String.valueOf(((AlbumDetail) player.getCurrentData()).getId());
        // One shared callback keeps the button's tag and text in step, and the query, both bus
        // listeners and both click delegates all route through it.
        final AlbumSubscriptionApi.SubscribeCallback callback = new AlbumSubscriptionApi.SubscribeCallback() {
            @Override
            public void onSuccess() {
                subscribeButton.setTag(true);
                subscribeButton.setText("已订阅");
            }

            @Override
            public void onFailure(Exception e) {
                subscribeButton.setTag(false);
                subscribeButton.setText("加入订阅");
            }
        };
        subscribeAlbum(albumId, subscribeButton, this, callback);//查询订阅状态
        addSubscription(RxEventBus.getInstance().toObservable(1, RxMessage.class)
                .subscribe(new Action1<RxMessage>() {
                    @Override
                    public void call(final RxMessage rxMessage) {
                        if (rxMessage.getCode() == 1) {//登录成功
                            subscribeAlbum(albumId, subscribeButton, MusicPlayerActivity.this, callback);//查询订阅状态
                        }
                    }
                }));
        addSubscription(RxEventBus.getInstance()//订阅或取消订阅回调
                .toObservable(5, RxMessage.class)
                .subscribe(new Action1<RxMessage>() {
                    @Override
                    public void call(RxMessage rxMessage) {
                        // Only messages whose object equals this album's id string change the
                        // button; code 1 means subscribed and any other code means not subscribed.
                        if (!albumId.equals(rxMessage.getObject())){
                            return;
                        }
                        if (rxMessage.getCode() == 1) {
                            callback.onSuccess();//已订阅状态
                        } else {
                            callback.onFailure(null);//未订阅状态
                        }
                    }
                }));
        // 订阅按钮的操作
        subscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until the login check succeeds no subscription call is made; on failure the
                // click is reported and the login page opens.
                LoginHelper.login(new LoginHelper.LoginCallback() {
                    @Override
                    public void onLoginFailure() {
                        TraceReporter.reportButtonClick(TraceButton.ALBUM_DETAIL_SUBSCRIBE,"login");
                        FragmentNavigator.toLogin(MusicPlayerActivity.this).navigate();//登录
                    }

                    @Override
                    public void onLoginSuccess(String uid) {
                        Object tag = subscribeButton.getTag();//订阅标签
                        // A missing tag counts as not subscribed, so the click subscribes.
                        boolean switcher = tag != null && (boolean) tag;
                        TraceReporter.reportClickButton(TraceButton.PLAY_PAGE_BTN_SUBSCRIBE,
                                switcher ? "unsubscribe" : "subscribe");
                        if (switcher) {//取消订阅
                            // The text flips before the request returns; the delegate then settles
                            // the final state once the result arrives.
                            subscribeButton.setText("加入订阅");
                            AlbumSubscriptionApi.unsubscribe(albumId, MusicPlayerActivity.this,
                                    new AlbumDetailFragment.CallbackDelegate(callback) {
                                        @Override
                                        public void onSuccess() {
                                            // The outcome is inverted here: a successful
                                            // unsubscribe takes the delegate's failure path, and a
                                            // failed one takes its success path, matching the
                                            // not-subscribed and subscribed states.
                                            super.onFailure(null);
                                            ToastUtils.showToastText("已取消订阅");
                                        }

                                        @Override
                                        public void onFailure(Exception e) {
                                            super.onSuccess();
                                            ToastUtils.showToastText("取消订阅失败");
                                        }
                                    });
                        } else {//申请订阅
                            subscribeButton.setText("已订阅");
                            AlbumSubscriptionApi.subscribe(albumId, MusicPlayerActivity.this,
                                    new AlbumDetailFragment.CallbackDelegate(callback) {
                                        @Override
                                        public void onSuccess() {
                                            super.onSuccess();
                                            ToastUtils.showToastText("已订阅");
                                        }

                                        @Override
                                        public void onFailure(Exception e) {
                                            super.onFailure(e);
                                            // Shows the server's message when the error is a
                                            // JaltalorException and a generic text otherwise; e
                                            // can be null only if the API passes null.
                                            ToastUtils.showToastText(e instanceof JaltalorException ? ((JaltalorException) e).getErrorMsg() : "订阅失败");
                                        }
                                    });
                        }
                    }
                });
            }
        });
    }

    /**
     * 更新播放的ui
     *
     * @param playPosition 音频位置
     * @param progress     当前的播放进度，单位秒
     */
    public void updatePlayerProgress(int playPosition, int progress) {
        // The player's duration is divided by 1000 to match progress, which is in seconds; e.g.
        // 200000 becomes 200.
        int duration = player.getDuration() / 1000;//当前音频时长，单位秒
        // Per-mille of the seek bar's 0–1000 scale: progress 50 of duration 200 gives 0.25 × 1000
        // = 250.
        int progressPermille = (int) (((float) progress / duration) * 1000);//求出当前进度的千分比
        Logger.info("MusicPTag", "updatePlayerProgress() duration = ", (duration), "   progress = ", (progress), "   percent = ", (progressPermille));
        // Only the text is clamped to the duration, so a progress of 205 on a 200-second track
        // reads as the full length.
        String progressFormat = FormatUtils.formatDuration(progress > duration ? duration : progress);//格式化时长
        String durationFormat = FormatUtils.formatDuration(duration);
        progressText.setText(progressFormat);
        durationText.setText(durationFormat);
        progressBar.setProgress(progressPermille);
    }

    /**
     * 显示订阅提示浮层
     */
    public void showSubscribeBanner(final AlbumDetail album, final Playable playable) {
        // Once created, the banner is only given the new playable and shown again, never added to
        // the layout a second time.
        if (subscribeBanner != null) {
            subscribeBanner.updatePlayable(playable);
            subscribeBanner.setVisibility(View.VISIBLE);
            return;
        }
        final FrameLayout content = (FrameLayout) findViewById(android.R.id.content);

        final View button = findViewById(R.id.btn_subscribe);
        if (content != null && button != null) {
            final int buttonBottom = ViewRectUtils.getRectRelativeTo(content, button).bottom;
            // A bottom edge of 20dp or less is taken to mean the button has not been laid out yet.
            if (buttonBottom <= DisplayUtils.dpToPx(20.0F)) {
                // 按钮尚未完成布局时，等到布局完成过后再来添加浮层
                button.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // It waits until the button's bottom moves past the recorded value, then
                        // re-enters this method and removes itself so it fires only once.
                        if (ViewRectUtils.getRectRelativeTo(content, button).bottom > buttonBottom) {
                            showSubscribeBanner(album, playable);//重新调用
                            button.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                });
                return;
            }
            int screenHeight = DisplayUtils.getScreenHeight(this);
            subscribeBanner = new SubscribeBanner(this, this, album, playable);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            // Places the banner's bottom about 20dp below the button's bottom: screen 1920px,
            // button bottom 400px and 20dp = 60px give a margin of 1460px.
            params.bottomMargin = screenHeight - buttonBottom - DisplayUtils.dpToPx(20.0F);
            content.addView(subscribeBanner, params);
        }
    }

    /**
     * 重置订阅标签并查询订阅状态
     *
     * @param albumId  專輯id
     * @param button   订阅按钮
     * @param callback 回调
     */
    public void subscribeAlbum(String albumId, TextView button, SubscriptionEnable enable,
                        AlbumSubscriptionApi.SubscribeCallback callback) {
        // Resetting to false first means a click made before the query answers is treated as a
        // subscribe.
        button.setTag(false);//设置为未订阅状态
        AlbumSubscriptionApi.querySubscribeState(albumId, enable, callback);//查询订阅状态
    }

    /**
     * 添加订阅，界面销毁时统一取消
     *
     * @param subscription 订阅
     */
    @Override
    public void addSubscription(Subscription subscription) {
        // Created on first use, so screens that never subscribe allocate nothing, and onDestroy
        // null-checks it.
        if (subscriptions == null){
            subscriptions = new CompositeSubscription();
        }
        subscriptions.add(subscription);
    }

    /**
     * Bridges player events to this screen's views; registered in initPlayer and removed in
     * onDestroy.
     */
    public class PlaybackListener extends PlayerEventAdapter {
        public PlaybackListener() {
            // The callback passed to the adapter swaps only the play/pause icon on start and stop,
            // with the same mapping as updatePlayStateIcon.
            super(new PlayerEventCallback() {
                @Override
                public void onPlayStart() {
                    playStateView.setImageResource(R.mipmap.jaltalor_player_btn_play_normal);
                }

                @Override
                public void onPlayStop() {
                    playStateView.setImageResource(R.mipmap.jaltalor_player_btn_play_selected);
                }
            });
        }

        @Override
        public void onBufferingChanged(boolean buffering) {
            // While buffering, the spinner takes the play button's place; INVISIBLE keeps the
            // layout space so nothing shifts.
            if (buffering) {
                playStateView.setVisibility(View.INVISIBLE);
                bufferingView.setVisibility(View.VISIBLE);
            } else {
                playStateView.setVisibility(View.VISIBLE);
                bufferingView.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onTrackBuffering(int percent) {
            super.onTrackBuffering(percent);
            // Scales percent onto the seek bar's 0–1000 range, e.g. 45% becomes 450.
            progressBar.setSecondaryProgress(percent * 10);
        }

        @Override
        public void onTrackProgress(int position, int progress) {
            super.onTrackProgress(position, progress);
            // The adapter's handling runs first; then the progress is rendered here.
            updatePlayerProgress(position, progress);
        }

        @Override
        public void onTrackChanged(Playable playable, boolean b) {
            super.onTrackChanged(playable, b);
            updateUIByTrack(playable);
            // Changing to a track whose type is not 4097 hides any banner left over from the
            // previous one.
            if (playable.getType() != 4097) {
                hideSubscribeBanner();
            }
        }

        @Override
        public void onTrackStreamError(int errCode, int errorType) {
            super.onTrackStreamError(errCode, errorType);
            // Only this exact error code and type pair opens the pay flow; any other stream error
            // gets just the adapter's handling.
            if (errCode == -202002 && errorType == 4097) {
                showPayDialog();
            }
        }
    }

    private void updateUIByTrack(Playable playable) {
        // set the track title and play state icon
        trackNameView.setText(playable.getTitle());//设置音频名称
        albumNameView.setText(playable.getAlbumTitle());//设置专辑名
        updatePlayStateIcon();//更新播放、暂停的ui
        // set the progress，duration
        updatePlayerProgress(0, player.getPosition() / 1000);
        // set the track image
        loadTrackImage(playable.getImgUrl());//设置音频封面
        Logger.info("MusicPTag", "updateUIByTrack() TrackName = " + playable.getTitle());
        //如果用流式播放，则不出现进度条
        progressBarLayout.setVisibility(isM3u8(playable) ? View.INVISIBLE : View.VISIBLE);
    }
    /**
     * 加载图片
     * @param imgUrl 图片地址
     */
    private void loadTrackImage(String imgUrl) {
        Logger.info("MusicPTag", "loadTrackImage() imgUrl = " + imgUrl);
        // An empty or null URL skips loading, so the cover keeps whatever image it already had.
        if (!TextUtils.isEmpty(imgUrl)) {
            ImageLoader.with(this).load(imgUrl)
                    .placeholder(R.mipmap.jaltalor_loading_img_1_to_1)//占位图
                    .error(R.mipmap.jaltalor_loading_img_1_to_1)
                    .bitmapTransform(new RoundedCornersTransformation(DisplayUtils.dpToPx(6.0F), 0))//圆角
                    .into(coverView);
        }
    }
    /**
     * 判断是否为m3u8
     */
    private boolean isM3u8(Playable playable) {
        if (playable == null || playable.getUrl() == null) {
            return false;
        }
        // Matches a URL ending in .m3u8 or one followed by a query string: "a/b.m3u8?t=1" is true,
        // "a/b.mp3" is false, and a null playable or URL counts as false.
        return playable.getUrl().endsWith(".m3u8")
                || playable.getUrl().contains(".m3u8?");
    }
    /**
     * 显示试听购买
     */
    public void showPayDialog() {
        // The pay check needs album details, so any other current data is only logged.
        if (!(player.getCurrentData() instanceof AlbumDetail)) {
            Logger.warn("MusicPTag", "showPayDialog() getCurrentData ", player.getCurrentData());
            return;
        }
        AlbumDetail albumDetail = (AlbumDetail) player.getCurrentData();
        Playable playable = player.getCurrentPlayable();
        if (playable != null && playable.getType() == 4097) {
            // The banner opens only when PayUtils.checkPay allows it, and an open playlist dialog
            // is dismissed first so the two do not stack.
            if (PayUtils.checkPay(albumDetail, false).isAllowed()) {
                if (playlistDialog != null && playlistDialog.isShowing()){
                    playlistDialog.dismiss();
                }
                showSubscribeBanner(albumDetail, playable);//显示试听购买的弹出
            }
        }
    }


    /**
     * 隐藏试听购买
     */
    public void hideSubscribeBanner() {
        // Hides instead of removing, so showSubscribeBanner can reuse the same instance.
        if (subscribeBanner != null) {
            subscribeBanner.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        TraceButton traceButton;
        // Each known control sets its trace button and falls through to one report; any other view
        // id returns without reporting.
        if (view.getId() == R.id.iv_play_state) {
            togglePlay();
            traceButton = TraceButton.PLAY_PAGE_BTN_TOGGLE;
        } else if (view.getId() == R.id.iv_next) {
            playNext();
            traceButton = TraceButton.PLAY_PAGE_BTN_NEXT;
        } else if (view.getId() == R.id.iv_pre) {
            playPrevious();
            traceButton = TraceButton.PLAY_PAGE_BTN_PREV;
        } else if (view.getId() == R.id.iv_play_mode) {
            switchPlayMode();
            traceButton = TraceButton.PLAY_PAGE_BTN_MODE;
        } else if (view.getId() == R.id.iv_playlist) {
            showPlaylist();
            traceButton = TraceButton.PLAY_PAGE_BTN_LIST;
        } else {
            return;
        }
        TraceReporter.reportButtonClick(traceButton, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before initViews, which looks up views; initPlayer must come
        // before initData, which needs both the player and the listener.
        StatusBarUtils.setFullScreen(this);
        StatusBarCompat.renderStatusBarTheme(this, true);
        setContentView(R.layout.jaltalor_activity_music_player);
        // Clears the window background drawable, so only the layout's own background is drawn
        // behind the content.
        getWindow().setBackgroundDrawable(null);
        initPlayer();
        initViews();
        initData();
        subscribeMessages();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases every bus subscription added through addSubscription, so their callbacks stop
        // touching this destroyed screen.
        if (subscriptions != null && subscriptions.hasSubscriptions()) {
            subscriptions.unsubscribe();
        }
        // Removes the listener added in initPlayer so player events no longer reach this screen's
        // views.
        player.removeListener(playerListener);
        if (yunAnimator != null) {
            yunAnimator.cancel();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isForeground = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        isForeground = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Page "5" is started here and stopped in onStop, so each tracking span covers one visible
        // period.
        PageTracker.forPage("5").start();
        TraceReporter.reportPageShow(PageLayout.MUSIC_PLAY_PAGE);
    }

    @Override
    public void onStop() {
        super.onStop();
        PageTracker.forPage("5").stop();
        TraceReporter.reportPageHide(PageLayout.MUSIC_PLAY_PAGE);
    }

    private void subscribeMessages() {
        // On each message of type 257, it hides a stale banner and then keeps the playlist dialog
        // in step.
        addSubscription(RxEventBus.getInstance().toObservable(257, RxMessage.class)
                .subscribe(new Action1<RxMessage>() {
                    @Override
                    public void call(RxMessage rxMessage) {
                        final Playable playable = player.getCurrentPlayable();
                        // If the current track is type 4097, the banner is left alone.
                        if (playable != null && playable.getType() != 4097) {
                            // 当前音频不是试听音频时，关闭已经打开的浮层
                            hideSubscribeBanner();
                        }
                        if (playlistDialog == null){
                            return;
                        }
                        // An open dialog is refreshed in place; a closed one has its reference
                        // dropped so the next showPlaylist builds a fresh dialog.
                        if (playlistDialog.isShowing()) {
                            playlistDialog.refreshPlaylist();
                        } else {
                            // 列表已关闭，释放引用
                            playlistDialog = null;
                        }
                    }
                }));
    }

    private void initYunAnim(Activity activity) {
        final View yun1 = activity.findViewById(R.id.iv_yun_1);
        final View yun2 = activity.findViewById(R.id.iv_yun_2);
        final int statusBarHeight = DisplayUtils.getStatusBarHeight(activity);

        // Both paths start at a distance set by the status bar height: the first starts 13dp in
        // and moves right, the second starts 13dp short of the status bar height and moves left.
        final CloudPath cloudPath1 = new CloudPath(DisplayUtils.dpToPx(13.0F), DisplayUtils.dpToPx(50.0F) + statusBarHeight, statusBarHeight, true);//初始化云动画
        final CloudPath cloudPath2 = new CloudPath(statusBarHeight - DisplayUtils.dpToPx(13.0F), DisplayUtils.dpToPx(56.0F) + statusBarHeight, statusBarHeight, false);
        Logger.info("AnimYunTAG", "initYunAnim() yun1Anim", GsonHelper.toJson(cloudPath1),
                "yun2Anim", GsonHelper.toJson(cloudPath2));

        // After a 1-second delay, a linear 0→1 fraction repeats every 20 seconds without end;
        // CloudPath returns the same offset at 0 and 1, so each restart is seamless.
        yunAnimator = ValueAnimator.ofFloat(0, 1);
        yunAnimator.setStartDelay(1000);
        yunAnimator.setDuration(20000);
        yunAnimator.setRepeatMode(ValueAnimator.RESTART);
        yunAnimator.setRepeatCount(ValueAnimator.INFINITE);
        yunAnimator.setInterpolator(new LinearInterpolator());
        yunAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            boolean started = false;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                yun1.setTranslationX(cloudPath1.getTranslation(fraction));
                yun2.setTranslationX(cloudPath2.getTranslation(fraction));
                // Visibility is switched on only on the first update, after a translation has
                // already been set, so the views never appear at their unshifted spot during the
                // start delay.
                if (!started) {
                    started = true;
                    yun1.setVisibility(View.VISIBLE);
                    yun2.setVisibility(View.VISIBLE);
                }
            }
        });
        yunAnimator.start();
    }

    // --------------------------动画------------------------
    public static class CloudPath{
        /**
         * cloudX is the starting offset, rangeEnd is both the travel length and the end of the
         * range, and rangeStart is the point where the moving-right path wraps.
         */
        private final int cloudX, rangeEnd, rangeStart;
        private final boolean movingRight;
        public CloudPath(int cloudX, int rangeEnd, int rangeStart, boolean movingRight) {
            this.cloudX = cloudX;
            this.rangeEnd = rangeEnd;
            this.rangeStart = rangeStart;
            this.movingRight = movingRight;
        }

        /**
         * Both directions return cloudX at fractions 0 and 1, so the offset closes into a loop
         * across repeats.
         */
        public int getTranslation(float fraction){
            int length = rangeEnd;//总长度
            int dValue = (int) (length * fraction);//逐渐增大
            if (movingRight) {//从左往右移动
                // Moving right with cloudX 30, rangeEnd 170 and rangeStart 60: fraction 0.1 gives
                // 17, and 47 < 60 returns 47; fraction 0.5 gives 85 and wraps to 30 + 85 − 170 =
                // −55; fraction 1 returns 30.
                if (cloudX + dValue < rangeStart) {
                    return cloudX + dValue;
                }
                // 超出范围后从左边重新出现
                return cloudX + dValue - rangeStart - (length - rangeStart);
            } else {//从右往左移动
                // Moving left with cloudX 20, rangeEnd 180 and rangeStart 60, the wrap point is
                // 140: fraction 0.5 gives 90 and returns −70; fraction 0.9 gives 162 and returns
                // 60 − 22 = 38; fraction 1 returns 20.
                if (dValue < rangeEnd - rangeStart + cloudX) {
                    return cloudX - dValue;
                }
                // 重新出现在右边
                return rangeStart - (dValue - (rangeEnd - rangeStart + cloudX));
            }
        }
    }
}

/*
 * Device control screen. It animates the device image, requests the device status on load, and
 * sends play/pause and previous/next mode commands through StatusRepository. The play/pause view's
 * listener and the ButterKnife-bound click handler issue the requests. Every response handler
 * shown has an empty onSuccess, so the screen does not update from the results.
 */
package com.dradetix.android.ui.activity.device;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dradetix.android.repository.StatusRepository;
import com.dradetix.android.entity.response.BaseResponse;
import com.dradetix.android.rx.ApiObserver;
import com.dradetix.android.rx.ListObserver;
import com.dradetix.android.ui.widget.player.PlayPauseView;
import com.dradetix.baseproject.base.activity.TitleBarActivity;
import com.dradetix.baseproject.net.api.ApiClient;
import com.netradio.tingduoduo.R;

import io.reactivex.Observable;

public class DeviceActivity extends TitleBarActivity {

    /**
     * Both fields are assigned by DeviceActivity_ViewBinding and set to null by its unbind.
     */
    @BindView(R.id.iv_device)
    ImageView mIvDevice;
    @BindView(R.id.playPauseView)
    PlayPauseView playPauseView;

    @Override
    public String getBarTitle() {
        return "我的设备";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device;
    }

    @Override
    protected void initData() {
        // Fetches status when the screen loads. The response is not used here.
        ApiClient.create(StatusRepository.class).fetchStatus().subscribe(new ListObserver<BaseResponse>(this){
            @Override
            protected void onSuccess(BaseResponse data) {

            }
        });
    }

    @Override
    protected void initView() {
        // Posting defers the start until the view is attached. The cast requires the image's
        // drawable to be an AnimationDrawable, or it throws ClassCastException.
        mIvDevice.post(() -> {
            AnimationDrawable drawable=(AnimationDrawable)mIvDevice.getDrawable();
            drawable.start();
        });

        playPauseView.setPlayPauseListener(new PlayPauseView.PlayPauseListener() {
            @Override
            public void play() {
                // play() sends switchFlag(false), and pause() sends switchFlag(true).
                ApiClient.create(StatusRepository.class).switchFlag(false)
                        .subscribe(new ApiObserver<BaseResponse>(DeviceActivity.this, DeviceActivity.this){
                            @Override
                            protected void onSuccess(BaseResponse data) {

                            }
                        });
            }

            @Override
            public void pause() {
                ApiClient.create(StatusRepository.class).switchFlag(true)
                        .subscribe(new ApiObserver<BaseResponse>(DeviceActivity.this, DeviceActivity.this){
                            @Override
                            protected void onSuccess(BaseResponse data) {

                            }
                        });
            }
        });
    }

    @OnClick({ R.id.iv_prev, R.id.iv_next, R.id.iv_up, R.id.iv_down})
    public void onClick(View view) {

        // Stays null for the up and down buttons, so those clicks send no request.
        Observable<BaseResponse> observable = null;
        switch (view.getId()) {
            case R.id.iv_prev:
            case R.id.iv_next:
                // Prev and next share one call: switchMode(true) for iv_prev and switchMode(false)
                // for iv_next.
                observable = ApiClient.create(StatusRepository.class).switchMode(view.getId() == R.id.iv_prev);
                break;
            case R.id.iv_up:
                break;
            case R.id.iv_down:
                break;
        }

        if (observable != null) {
            observable.subscribe(new ApiObserver<BaseResponse>(this, DeviceActivity.this) {
                @Override
                protected void onSuccess(BaseResponse data) {

                }
            });
        }
    }
}

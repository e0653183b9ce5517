/*
 * Shows the currently bound device id as a QR code, with the app launcher icon as its logo. The
 * code is built once in initView, and initData does nothing.
 */
package com.dradetix.android.ui.activity.device;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import butterknife.BindView;

import com.dradetix.android.common.BluetoothUtils;
import com.dradetix.android.common.QrCodeGenerator;
import com.dradetix.baseproject.base.activity.BaseActivity;
import com.dradetix.baseproject.utils.ActivityUtils;
import com.netradio.tingduoduo.R;

/**
 * @desc: 分享设备
 */

public class ShareDeviceActivity extends BaseActivity {

    @BindView(R.id.iv_code)
    ImageView mIvCode;

    @Override
    public String getTitleText() {
        return "分享设备";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share_device;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        String bindToken = BluetoothUtils.getBoundDeviceId();
        Bitmap logoBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_app_launcher);
        // The code is 200 dp wide, converted to pixels for the current screen density, and the
        // decoded launcher bitmap is passed in as the logo.
        Bitmap qrCodeBitmap = QrCodeGenerator.createQrCode(bindToken, ActivityUtils.dp2px(this, 200.0F), logoBitmap);
        mIvCode.setImageBitmap(qrCodeBitmap);
    }
}

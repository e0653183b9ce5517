/*
 * Shows the signed-in user's avatar, nickname and VIP state, and turns taps on its button into an
 * action event. initViews caches the child views and must run before inflateLayout. inflateLayout
 * reads the current profile from the SessionManager singleton and picks one of four states: no
 * profile, not a member with no expiry time, active membership, or lapsed membership. The avatar
 * loads through ImageLoader into a target that sets the drawable when it is ready, falling back to
 * a default head image. onClick dispatches a fixed event code only for the VIP button.
 */
package com.jaltalor.platform.dynamicpage.view.profile;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.imagecore.ImageLoader;
import com.jaltalor.platform.R;
import com.jaltalor.platform.dynamicpage.model.ActionEvent;
import com.jaltalor.platform.dynamicpage.model.SourceSortable;
import com.jaltalor.platform.dynamicpage.view.DynamicItemView;
import com.jaltalor.platform.user.UserProfile;
import com.jaltalor.platform.user.SessionManager;
import com.jaltalor.platform.ui.view.PlayerCircleImageView;

import java.text.SimpleDateFormat;

public class VipEntranceView extends DynamicItemView implements SourceSortable {
    private int sourceSort;
    private PlayerCircleImageView avatar;
    private TextView usernameView;
    private TextView stateView;
    private TextView vipButton;
    private ImageView vipStatusIcon;

    public VipEntranceView(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        avatar = (PlayerCircleImageView) findViewById(R.id.iv_logo);
        avatar.setBorder(0, 0, 0x22ffffff);
        usernameView = (TextView) findViewById(R.id.tv_username);
        stateView = (TextView) findViewById(R.id.tv_user_state);
        vipButton = (TextView) findViewById(R.id.btn_vip);
        vipStatusIcon = (ImageView) findViewById(R.id.iv_vip_status);
        // Only the button gets a listener; the avatar, texts and status icon are display-only.
        vipButton.setOnClickListener(this);
    }

    @Override
    protected void setupViews() {
    }

    public void inflateLayout() {
        // A null profile is treated as signed out and gets the login texts with the default head
        // image.
        UserProfile userProfile = SessionManager.getInstance().getProfile();
        if (userProfile == null) {
            avatar.setImageResource(R.mipmap.jaltalor_bg_default_load_head_a);
            usernameView.setText("登录开通");
            stateView.setText("开通VIP免费畅听好书好课");
            vipButton.setText("立即登录");
        } else {
            ImageLoader.with(getContext()).load(userProfile.getAvatarUrl()).placeholder(R.mipmap.jaltalor_bg_default_load_head_a).error(R.mipmap.jaltalor_bg_default_load_head_a).into(new ImageLoader.Target() {
                @Override
                public void onResourceReady(Drawable drawable) {
                    avatar.setImageDrawable(drawable);
                }
            });
            usernameView.setText(userProfile.getNickname());
            // The date branch is skipped only when both checks hold. A user flagged non-VIP but
            // with a positive expiry time still sees a date, for example the expired text when
            // that time is one millisecond in the past.
            if (!userProfile.isVip() && userProfile.getVipExpiredAt() <= 0) {
                stateView.setText("亲，您还不是会员哦");
            } else {
                // The expiry value is formatted as epoch milliseconds in the default time zone,
                // the same unit compared with System.currentTimeMillis below.
                String vipTimeStr = new SimpleDateFormat("yyyy-MM-dd").format(userProfile.getVipExpiredAt());
                // An expiry exactly equal to the current time still counts as active.
                if (userProfile.getVipExpiredAt() >= System.currentTimeMillis()) {
                    stateView.setText(vipTimeStr + "到期");
                    vipButton.setText("续费VIP");
                    vipStatusIcon.setImageResource(R.mipmap.jaltalor_ic_vip_profile_vip_status_on);
                    // Returning here keeps the renew label and the "on" status icon. Every other
                    // path skips this and reaches the "nor" icon set after the if/else.
                    return;
                } else {
                    stateView.setText("会员于" + vipTimeStr + "已过期");
                }
            }
            // Reached for both non-members and lapsed members, so both get the same open-VIP
            // label.
            vipButton.setText("开通VIP");
        }
        vipStatusIcon.setImageResource(R.mipmap.jaltalor_ic_vip_profile_vip_status_nor);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_item_dyncpage_vip_entrance;
    }

    @Override
    public int getSourceSort() {
        return sourceSort;
    }

    @Override
    public void setSourceSort(int sourceSort) {
        this.sourceSort = sourceSort;
    }

    @Override
    public void onClick(View v) {
        // This event carries no params object, and taps on any other view dispatch nothing.
        if (v.getId() == R.id.btn_vip) {
            ActionEvent actionEvent = new ActionEvent(3077, null, null);
            dispatchClick(v, actionEvent);
        }
    }
}

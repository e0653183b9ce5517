/*
 * Finds the views of the VIP purchase page once by id: title bar, the user's avatar, nickname,
 * status text and icon, a VIP list, tips, a buy button, and a tab row over a second list.
 */
package com.jaltalor.platform.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.jaltalor.platform.R;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.ui.view.PlayerCircleImageView;

/** jaltalor_fragment_vip_buy: the VIP purchase page. */
public class JaltalorFragmentVipBuyBinding extends ViewBinding {
    public final CommonTitleView titleView;
    /**
     * A PlayerCircleImageView from the app's view package; its class is checked at assignment.
     */
    public final PlayerCircleImageView ivAvatar;
    public final TextView tvNickname;
    public final TextView tvVipStatus;
    public final ImageView ivVipStatus;
    public final RecyclerView rvVip;
    public final TextView tvTips;
    public final TextView tvBuy;
    public final TabLayout tabLayout;
    /**
     * rvVip and rvRecommend are two separate RecyclerViews under different ids, each showing items
     * only through its own adapter.
     */
    public final RecyclerView rvRecommend;

    public JaltalorFragmentVipBuyBinding(View root) {
        super(root);
        titleView = find(R.id.title_view);
        ivAvatar = find(R.id.iv_avatar);
        tvNickname = find(R.id.tv_nickname);
        tvVipStatus = find(R.id.tv_vip_status);
        ivVipStatus = find(R.id.iv_vip_status);
        rvVip = find(R.id.rv_vip);
        tvTips = find(R.id.tv_tips);
        tvBuy = find(R.id.tv_buy);
        tabLayout = find(R.id.tab_layout);
        rvRecommend = find(R.id.rv_recommend);
    }
}

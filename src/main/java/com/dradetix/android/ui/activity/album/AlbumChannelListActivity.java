/*
 * Shows albums for one category in a single fragment, choosing the category from the intent's
 * type. Type 0 uses a fixed id; 1 matches the current province against a bundled JSON list; 2
 * takes the first entry of another bundled list; 3 uses the id passed in. Types 1 and 2 also get a
 * right-side action that opens a picker over the loaded list and switches the fragment's category
 * and the title. If no id results, it shows a toast and closes.
 */
package com.dradetix.android.ui.activity.album;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.FragmentTransaction;

import com.dradetix.android.bluetooth.LocationHelper;
import com.dradetix.android.entity.ChannelTypeBean;
import com.dradetix.android.ui.channel.album.AlbumListByCategoryFragment;
import com.dradetix.android.ui.dialog.ChannelPickerDialog;
import com.dradetix.baseproject.base.activity.BaseTitleBarActivity;
import com.dradetix.baseproject.utils.ToastUtils;
import com.google.gson.Gson;
import com.netradio.tingduoduo.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AlbumChannelListActivity extends BaseTitleBarActivity {

    AlbumListByCategoryFragment channelFragment;
    private List<ChannelTypeBean> channelList;
    private List<ChannelTypeBean> classifyList;


    private String getCategoryId() {
        return getIntent().getStringExtra("categoryId");
    }

    /**
     * A missing type extra defaults to 0, so the country branch is taken.
     */
    private int getType() {
        return getIntent().getIntExtra("type", 0);
    }

    private boolean isClassifyType() {
        return 2 == getType();
    }

    private boolean isCountryType() {
        return getType() == 0;
    }

    private boolean isProvinceType() {
        return 1 == getType();
    }

    private boolean isCategoryType() {
        return 3 == getType();
    }

    /**
     * categoryId is only read when type is 3; the other types ignore it.
     */
    public static void start(Activity activity, int type, String categoryId) {
        Intent intent = new Intent(activity, AlbumChannelListActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("categoryId", categoryId);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fragment_container;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        String categoryId = "";

        if (isCountryType()) {
            categoryId = "409";
        } else if (isProvinceType()) {
            channelList = new ArrayList<>();
            // The parsed list is kept in channelList so onRightClick can offer it in the picker.
            String data = ToastUtils.readAssetFile(this, "channel_for_location.json");
            Gson gson = new Gson();
            // The TypeToken gives Gson the element type, so entries parse as ChannelTypeBean
            // objects rather than generic maps.
            channelList.addAll((Collection) gson.fromJson(data, new com.google.gson.reflect.TypeToken<List<ChannelTypeBean>>() {
            }.getType()));
            String province = LocationHelper.getInstance().getProvince();
            for (ChannelTypeBean typeBean : channelList) {
                // Matching is by exact title equality. If no title equals the province, categoryId
                // stays empty and the check after the branches shows a toast and finishes.
                if (province.equals(typeBean.getTitle())) {
                    categoryId = typeBean.getId();
                    titleBar.setTitleText(typeBean.getTitle());
                    break;
                }
            }

        } else if (isClassifyType()) {
            classifyList = new ArrayList<>();
            String data = ToastUtils.readAssetFile(this, "channel_for_classify.json");
            Gson gson = new Gson();
            classifyList.addAll((Collection) gson.fromJson(data, new com.google.gson.reflect.TypeToken<List<ChannelTypeBean>>() {
            }.getType()));
            // The first entry of the classify list becomes the initial category and title.
            ChannelTypeBean classifyBean = classifyList.get(0);
            categoryId = classifyBean.getId();
            titleBar.setTitleText(classifyBean.getTitle());
        } else if (isCategoryType()) {
            categoryId = getCategoryId();
        }

        // For type 3 a missing extra counts as empty here too. For example, type 1 with an
        // unlisted province ends in a toast and finish.
        if (!TextUtils.isEmpty(categoryId)) {
            channelFragment = AlbumListByCategoryFragment.newInstance(categoryId);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fl_fragment_container, channelFragment);
            transaction.commit();
        } else {
            ToastUtils.showToast("获取分类失败");
            finish();
        }
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        ChannelPickerDialog dialog = new ChannelPickerDialog(this);
        // Picks channelList for type 1 and classifyList otherwise. These lists are filled in
        // initData only for types 1 and 2, the two that get a right text below. A selection
        // updates the existing fragment in place rather than replacing it.
        dialog.showItems(isProvinceType() ? channelList : classifyList, (position, bean) -> {
            channelFragment.setCategoryId(bean.getId());
            titleBar.setTitleText(bean.getTitle());
        });
        dialog.showDialog();
    }

    @Override
    public String getTitleText() {
        // Types 1 and 2 overwrite this in initData with the chosen entry's title.
        return isCountryType() ? "国家台" : "广播列表";
    }

    @Override
    public String getRightText() {
        if (isProvinceType()) {
            return "切换省份";
        }

        if (isClassifyType()) {
            return "切换分类";
        }
        return super.getRightText();
    }
}

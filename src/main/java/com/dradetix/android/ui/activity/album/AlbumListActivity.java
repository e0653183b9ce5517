/*
 * Hosts an album list fragment for the category and order passed in through the intent by start,
 * and titles the screen with the caller's title.
 */
package com.dradetix.android.ui.activity.album;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import com.dradetix.android.ui.channel.album.AlbumListFragment;
import com.dradetix.baseproject.base.activity.BaseTitleBarActivity;
import com.netradio.tingduoduo.R;

/**
 * 专辑列表
 */
public class AlbumListActivity extends BaseTitleBarActivity {

    public static void start(Activity activity, String title, String id, String order) {
        Intent intent = new Intent(activity, AlbumListActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("categoryId", id);
        intent.putExtra("order", order);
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
        String title = getIntent().getStringExtra("title");
        String categoryId = getIntent().getStringExtra("categoryId");
        String order = getIntent().getStringExtra("order");
        // Replaces the fixed title from getTitleText with the caller's title; a missing title
        // extra passes null here.
        titleBar.setTitleText(title);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The category id and order go straight to the fragment unchecked.
        // AlbumChannelListActivity, by contrast, finishes when its id is empty.
        transaction.add(R.id.fl_fragment_container, AlbumListFragment.newInstance(categoryId, order));
        transaction.commit();
    }

    @Override
    public String getTitleText() {
        return "专辑列表";
    }
}

package com.dradetix.android.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.dradetix.android.ui.activity.album.AlbumChannelListActivity;
import com.netradio.tingduoduo.R;

/**
 * Header of the radio screen: the station groups (national, the user's province, by category), each opening its
 * station list.
 */
public class RadioHeaderView extends LinearLayout {

    public RadioHeaderView(Context context) {
        super(context);
        setOrientation(LinearLayout.HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.view_radio_header, this);
        findViewById(R.id.tv_country).setOnClickListener(v -> AlbumChannelListActivity.start((Activity) context, 0, null));
        findViewById(R.id.tv_province).setOnClickListener(v -> AlbumChannelListActivity.start((Activity) context, 1, null));
        findViewById(R.id.tv_classify).setOnClickListener(v -> AlbumChannelListActivity.start((Activity) context, 2, null));
    }
}

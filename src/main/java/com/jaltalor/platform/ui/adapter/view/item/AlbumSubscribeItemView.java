/*
 * Row view for a subscribed album that shows its cover, title, latest track title, announcer and
 * how long ago that track was updated. The unsubscribe icon is wired to this view's onClick in
 * initData. The click is forwarded to the listener and position stored by setClickListener.
 * formatRelativeTime turns the latest track's update time into minutes, hours, days or months ago,
 * or a year-month date.
 */
package com.jaltalor.platform.ui.adapter.view.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.dynamicpage.view.DynamicItemView;
import com.jaltalor.platform.http.bean.common.AlbumDetail;
import com.jaltalor.platform.ui.base.adapter.ClickHost;
import com.jaltalor.platform.ui.base.adapter.ItemBinder;
import com.jaltalor.platform.ui.base.adapter.view.BaseCustomView;
import com.jaltalor.platform.util.PayUtils;

import java.text.SimpleDateFormat;

public class AlbumSubscribeItemView extends BaseCustomView
        implements ClickHost, ItemBinder<AlbumDetail> {

    /**
     * Static, so it serves every row. It formats dates beyond the relative range as year and month
     * in the default locale.
     */
    private static final SimpleDateFormat dateFormat =
            new SimpleDateFormat("yyyy-MM");

    private ImageView coverView;
    private TextView titleView, descView, authorView, updateDateView;
    private OnItemClickListener subscribeListener;
    private int subscribePosition;

    public AlbumSubscribeItemView(Context context) {
        super(context);
    }

    /**
     * updateAt is in epoch milliseconds and is compared with the current clock. Elapsed seconds
     * are truncated, and a month counts as 30 days. Example: 90 000 ms ago gives 90 s, shown as 1
     * plus the minute suffix. 3 days ago gives 259 200 s, shown as 3 plus the day suffix.
     */
    public static String formatRelativeTime(long updateAt) {
        long currentTime = System.currentTimeMillis();
        long elapsedTime = currentTime - updateAt;
        long elapsedSeconds = elapsedTime / 1000;
        // Times in the future or less than one second ago yield a single space.
        if (elapsedSeconds <= 0) {
            return " ";
        }
        // Under a minute this still takes the minute branch and shows 0.
        if (elapsedSeconds < 3600) {
            long minutes = elapsedSeconds / 60;
            return minutes + "分钟前";
        }
        if (elapsedSeconds < 24 * 3600) {
            long hours = elapsedSeconds / 3600;
            return hours + "小时前";
        }
        if (elapsedSeconds < 30 * 24 * 3600) {
            long days = elapsedSeconds / (24 * 3600);
            return days + "天前";
        }
        if (elapsedSeconds < 12 * 30 * 24 * 3600) {
            long months = elapsedSeconds / (30 * 24 * 3600);
            return months + "个月前";
        }
        // From 360 days on, the date is shown as year-month instead.
        return dateFormat.format(updateAt);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_item_album_subscribe;
    }

    @Override
    protected void initViews() {
        coverView = findViewById(R.id.iv_img);
        titleView = findViewById(R.id.tv_title);
        descView = findViewById(R.id.tv_desc);
        authorView = findViewById(R.id.tv_author);
        updateDateView = findViewById(R.id.tv_update_date);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {
        findViewById(R.id.iv_unsubscribe).setOnClickListener(this);
    }

    @Override
    public void bind(int position, AlbumDetail data) {
        int payType = PayUtils.getAlbumPayType(data);
        DynamicItemView.loadImage(coverView, data.getMiddleCoverUrl(), payType, 8, 90, 90, R.mipmap.jaltalor_loading_img_1_to_1);
        titleView.setText(data.getAlbumTitle());
        // getLastUptrack must be non-null or binding throws.
        descView.setText(data.getLastUptrack().getTrackTitle());
        // A missing announcer shows an empty author.
        authorView.setText(data.getAnnouncer() == null ? "" : data.getAnnouncer().getNickname());
        updateDateView.setText(formatRelativeTime(data.getLastUptrack().getUpdatedAt()));
    }

    @Override
    public void setClickListener(OnItemClickListener listener, int position) {
        subscribeListener = listener;
        // The position is kept so a click reports the position last set for this row.
        subscribePosition = position;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_unsubscribe) {
            if (subscribeListener != null) {
                subscribeListener.onItemClick(v, subscribePosition);
            }
        }
    }
}

package com.jaltalor.platform.ui.adapter.item.album;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.http.bean.album.AlbumDetailResponse;
import com.jaltalor.platform.ui.base.adapter.ClickHost;
import com.jaltalor.platform.ui.base.adapter.ItemBinder;
import com.jaltalor.platform.ui.base.adapter.view.BaseCustomView;
import com.jaltalor.platform.util.FormatUtils;
import com.jaltalor.platform.util.callback.DownloadedTrack;
import com.jaltalor.platform.util.callback.OrderItem;
import com.jaltalor.platform.util.callback.PlayingItem;

/**
 * A numbered row of an album's track: its number in the list (counted from the end in reverse
 * order, the playing animation while it plays), title, play count and duration. A subclass adds
 * its own parts through the callback it creates.
 */
public class OrderItemView extends BaseCustomView implements ClickHost, ItemBinder<AlbumDetailResponse.AlbumTrack> {

    protected int position;
    protected AlbumDetailResponse.AlbumTrack item;
    protected PlayingItem playingItem;
    protected ClickHost.OnItemClickListener clickListener;
    protected DownloadedTrack downloadedItem;
    protected OrderItem orderItem;

    protected TextView orderText;
    protected ImageView playingIcon;
    protected TextView titleView;
    protected TextView playCountView;
    protected TextView durationView;
    private final Callback<AlbumDetailResponse.AlbumTrack> callback;

    public OrderItemView(Context context) {
        super(context);
        callback = createCallback(this);
    }

    /**
     * Hooks run around each bind: onReset before, onBind after.
     */
    public interface Callback<T> {
        default void onReset() {
        }

        default void onBind(int position, T item) {
        }
    }

    protected Callback<AlbumDetailResponse.AlbumTrack> createCallback(OrderItemView itemView) {
        return new Callback<AlbumDetailResponse.AlbumTrack>() {
        };
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_item_track_search;
    }

    @Override
    protected void initViews() {
        orderText = findViewById(R.id.tv_state_number);
        playingIcon = findViewById(R.id.iv_playing_anim);
        titleView = findViewById(R.id.tv_title);
        playCountView = findViewById(R.id.tv_play_count);
        durationView = findViewById(R.id.tv_duration);
        View download = findViewById(R.id.iv_download);
        if (download != null) {
            download.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindData(int position, AlbumDetailResponse.AlbumTrack item) {
        this.position = position;
        this.item = item;
        callback.onReset();
        titleView.setText(item.getName());
        playCountView.setText(FormatUtils.formatCount(item.getPlaysCount()));
        durationView.setText(FormatUtils.formatDuration(item.getDuration()));
        boolean current = playingItem != null && item.getOriginId() != null
                && item.getOriginId().equals(playingItem.getPlayingId());
        titleView.setSelected(current);
        AnimationDrawable anim = (AnimationDrawable) playingIcon.getDrawable();
        if (current) {
            orderText.setText(" ");
            playingIcon.setVisibility(View.VISIBLE);
            if (playingItem.isPlaying()) {
                anim.start();
            } else {
                anim.stop();
            }
        } else {
            boolean reverse = orderItem != null && orderItem.isReverseOrder();
            orderText.setText(String.valueOf(reverse ? orderItem.getListSize() - position : position + 1));
            playingIcon.setVisibility(View.INVISIBLE);
            anim.stop();
        }
        callback.onBind(position, item);
    }

    @Override
    public void setClickListener(OnItemClickListener listener, int position) {
        this.clickListener = listener;
        this.position = position;
    }

    public void setPlayingItem(PlayingItem playingItem) {
        this.playingItem = playingItem;
    }

    public void setDownloadedItem(DownloadedTrack downloadedItem) {
        this.downloadedItem = downloadedItem;
    }

    public void setOrderItem(OrderItem orderItem) {
        this.orderItem = orderItem;
    }
}

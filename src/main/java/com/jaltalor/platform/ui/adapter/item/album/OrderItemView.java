package com.jaltalor.platform.ui.adapter.item.album;

import android.content.Context;

import com.jaltalor.platform.http.bean.album.AlbumDetailResponse;
import com.jaltalor.platform.ui.adapter.view.item.AlbumTrackItemView;
import com.jaltalor.platform.util.FormatUtils;

/**
 * A numbered row of an album's track: its number in the list (counted from the end in reverse
 * order, the playing animation while it plays), title, play count and duration. A subclass adds
 * its own parts through the callback it creates.
 */
public class OrderItemView extends AlbumTrackItemView<AlbumDetailResponse.AlbumTrack> {

    private final Callback<AlbumDetailResponse.AlbumTrack> callback;

    public OrderItemView(Context context) {
        super(context);
        // createCallback runs inside this constructor, before a subclass's own fields are
        // initialised, so an override must not rely on them.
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

    /**
     * The default callback does nothing; a subclass overrides this method to bind its extra parts.
     */
    protected Callback<AlbumDetailResponse.AlbumTrack> createCallback(OrderItemView itemView) {
        return new Callback<AlbumDetailResponse.AlbumTrack>() {
        };
    }

    @Override
    public void bindData(int position, AlbumDetailResponse.AlbumTrack item) {
        // This replaces the parent's bindData, which casts the item to Track, and reads the
        // AlbumTrack fields directly instead.
        this.position = position;
        this.item = item;
        // onReset runs before anything is bound, so the subclass parts start cleared; onBind runs
        // last and sees a fully bound row.
        callback.onReset();
        titleView.setText(item.getName());
        playCountView.setText(FormatUtils.formatCount(item.getPlaysCount()));
        durationView.setText(FormatUtils.formatDuration(item.getDuration()));
        // The origin id is what gets compared with the playing id, so it decides which row shows
        // the animation.
        bindHeader(position, String.valueOf(item.getOriginId()));
        // no download mark in these lists: the button stays hidden
        handleItem(position, item.getOriginId());
        callback.onBind(position, item);
    }
}

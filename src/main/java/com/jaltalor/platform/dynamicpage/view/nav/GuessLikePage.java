/*
 * Shows a ModelListBlock as one horizontally scrolling row of cards. setupViews builds the
 * adapter, a horizontal LinearLayoutManager and a spacing decoration once. It also wires item
 * clicks to dispatchClick with each card's click data. bindData later swaps the adapter's contents
 * for the block's items. Each row entry is a GuessLikeItem showing a cover image, a title and a
 * play count.
 */
package com.jaltalor.platform.dynamicpage.view.nav;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.dynamicpage.model.item.CardItem;
import com.jaltalor.platform.dynamicpage.model.block.ModelListBlock;
import com.jaltalor.platform.dynamicpage.view.DynamicItemView;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.base.adapter.ItemBinder;
import com.jaltalor.platform.util.DisplayUtils;

import java.util.List;

public class GuessLikePage extends DynamicItemView implements ItemBinder<ModelListBlock> {
    /**
     * recyclerView is assigned in initViews and dereferenced in setupViews, so initViews has to
     * run first.
     */
    protected RecyclerView recyclerView;
    /**
     * Created in setupViews; bindData and the item decoration both read it, so neither may run
     * before setup.
     */
    private BaseRecyclerAdapter<CardItem> adapter;

    public GuessLikePage(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_item_dynpage_nav_guess_like;
    }

    @Override
    protected void initViews() {
        recyclerView = findViewById(R.id.recyclerView);
    }

    @Override
    protected void setupViews() {
        // The anonymous adapter supplies its own renderer, and every view type produces a new
        // GuessLikeItem. Binding here only resets the item's layout params to wrap content, so
        // each card keeps its own measured size inside the horizontal row.
        adapter = new BaseRecyclerAdapter<CardItem>(getContext()) {
            @Override
            protected ItemRenderer createRenderer() {
                return new DefaultItemBinder() {
                    @Override
                    public View createView(int viewType) {
                        return new GuessLikeItem(context);
                    }

                    @Override
                    public void bindView(RecyclerView.ViewHolder holder, int position) {
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        holder.itemView.setLayoutParams(lp);
                    }
                };
            }
        };
        recyclerView.setAdapter(adapter);
        recyclerView.setHorizontalScrollBarEnabled(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Gaps are 4 dp before every item except the first, and 16 dp before the first and after
        // the last. Both are converted with DisplayUtils.dpToPx once here and captured by the
        // decoration.
        final int spacing = DisplayUtils.dpToPx(4.0F);
        final int edgeSpacing = DisplayUtils.dpToPx(16.0F);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int itemPosition = parent.getChildAdapterPosition(view);

                // wider margins at the start of the first item and the end of the last one
                if (itemPosition == 0) {
                    outRect.left = edgeSpacing;
                } else {
                    outRect.left = spacing;
                }
                // With 3 items, position 0 gets left 16 dp, positions 1 and 2 get left 4 dp, and
                // position 2 also gets right 16 dp. A single item gets 16 dp on both sides. The
                // count is read when offsets are computed, so the last-item margin follows
                // whatever list bindData last installed.
                int lastPosition = adapter.getItemCount() - 1;
                if (itemPosition == lastPosition) {
                    outRect.right = edgeSpacing;
                }
            }
        });
        // Taps on a card reach the shared dispatchClick path with that card's own click data.
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<CardItem>() {
            @Override
            public void onItemClick(int position, View view, CardItem item) {
                dispatchClick(view, item.getClickData());
            }
        });
    }

    @Override
    public void bindData(int sourceSort, ModelListBlock data) {
        // Clears and then adds, followed by a full notifyDataSetChanged, so rebinding this view to
        // another block leaves none of the old cards behind; sourceSort is not read.
        List<CardItem> items = data.items;
        adapter.clear();
        adapter.addAll(items);
        adapter.notifyDataSetChanged();
    }

    /**
     * One card in the row, bound by the adapter with a CardItem.
     */
    private static class GuessLikeItem extends DynamicItemView implements ItemBinder<CardItem> {
        private ImageView coverView;
        private TextView titleView;
        private TextView playView;

        public GuessLikeItem(Context context) {
            super(context);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.jaltalor_item_dynpage_nav_guess_like_item;
        }

        @Override
        protected void initViews() {
            coverView = findViewById(R.id.iv_img_1);
            titleView = findViewById(R.id.tv_title_1);
            playView = findViewById(R.id.tv_play_1);
        }

        @Override
        protected void setupViews() {
        }

        @Override
        public void bindData(int sourceSort, CardItem data) {
            setTextOrHide(titleView, data.title);
            setTextOrHide(playView, data.playCount);
            // The cover uses the 1:1 loading placeholder.
            loadImage(coverView, data.coverUrl, data.getCoverType(), 8, 120, 120, R.mipmap.jaltalor_loading_img_1_to_1);
        }


    }
}

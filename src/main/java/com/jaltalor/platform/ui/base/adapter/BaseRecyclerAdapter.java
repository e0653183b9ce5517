/*
 * Drives a RecyclerView from a list of rows and leaves view creation and per-row binding to an
 * ItemRenderer, which createRenderer supplies in the constructor. onCreateViewHolder asks the
 * renderer for a view and makes the adapter its click listener. onBindViewHolder lets the renderer
 * bind the row and passes the row to views that implement ItemBinder. It also wires the child
 * listener into ClickHost views and tags each view with its position and row. onClick reads that
 * tag back to report the click. add, addAll and clear change the list without notifying the
 * RecyclerView.
 */
package com.jaltalor.platform.ui.base.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 支持多布局的adapter。
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    protected final Context context;
    protected List<? super T> items = new ArrayList();
    protected ClickHost.OnItemClickListener childClickListener;
    protected ItemRenderer renderer;
    private OnItemClickListener<T> clickListener = null;

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
        // This runs inside the superclass constructor, before a subclass's own fields are
        // initialised, so createRenderer must not depend on them.
        renderer = createRenderer();
    }

    protected abstract ItemRenderer createRenderer();

    public BaseRecyclerAdapter setOnItemClickListener(OnItemClickListener<T> listener) {
        this.clickListener = listener;
        return this;
    }

    public BaseRecyclerAdapter setChildClickListener(ClickHost.OnItemClickListener listener) {
        this.childClickListener = listener;
        return this;
    }

    public T getItem(int position) {
        // Unchecked cast; a position outside 0..size-1 throws IndexOutOfBoundsException.
        return (T) this.items.get(position);
    }

    public void dispatchItemClick(int preIndex, View view, T item) {
        if (this.clickListener != null) {
            this.clickListener.onItemClick(preIndex, view, item);
        }
    }

    /**
     * No notify call is made here, so the caller must notify the adapter after changing rows.
     */
    public void add(T item) {
        this.items.add(item);
    }

    public void addAll(List<T> list) {
        this.items.addAll(list);
    }

    public void clear() {
        if (this.items != null)
            this.items.clear();
    }

    /** The rows, all of them T (only add/addAll put rows in). */
    @SuppressWarnings("unchecked")
    public List<T> getItems() {
        return (List<T>) this.items;
    }

    public ClickHost.OnItemClickListener getChildClickListener() {
        return this.childClickListener;
    }

    public int getItemCount() {
        return (this.items == null) ? 0 : this.items.size();
    }

    public int getItemViewType(int position) {
        // Every row uses view type 0 unless a subclass overrides this.
        return 0;
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The renderer binds before the row data is handed to an ItemBinder view.
        renderer.bindView(holder, position);
        Object item = this.items.get(position);
        // Key 1 always holds the position; key 2 holds the row only for ItemBinder views.
        SparseArray<Object> tagArray = new SparseArray<>(2);
        tagArray.put(1, position);
        if (holder.itemView instanceof ItemBinder) {
            ((ItemBinder) holder.itemView).bind(position, item);
            tagArray.put(2, item);
        }
        if ((this.childClickListener != null) && (holder.itemView instanceof ClickHost))
            ((ClickHost) holder.itemView).setClickListener(this.childClickListener, position);
        holder.itemView.setTag(tagArray);
    }

    public void onClick(View view) {
        if (this.clickListener != null) {
            @SuppressWarnings("unchecked")
            SparseArray<Object> tagArray = (SparseArray<Object>) view.getTag();
            // The tag is the SparseArray set in onBindViewHolder, so only views bound by this
            // adapter can be clicked here.
            int position = (Integer) tagArray.get(1);
            @SuppressWarnings("unchecked")
            T item = (T) tagArray.get(2);
            this.clickListener.onItemClick(position, view, item);
        }
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = renderer.createView(viewType);
        // One adapter instance handles clicks for every row view.
        view.setOnClickListener(this);
        return new RecyclerView.ViewHolder(view) { };
    }

    public static interface OnItemClickListener<T> {
        void onItemClick(int position, View view, T item);
    }

    /** 让子类实现的接口 */
    public static interface ItemRenderer {
        View createView(int viewType);
        void bindView(RecyclerView.ViewHolder holder, int position);
    }

    /** 默认实现的一个item的渲染器 */
    public static abstract class DefaultItemBinder implements ItemRenderer {
        @Override
        public void bindView(RecyclerView.ViewHolder holder, int position) {
            // Gives each row full width and content height, inside LinearLayout layout params.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            holder.itemView.setLayoutParams(params);
        }
    }

}

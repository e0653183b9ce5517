package com.jaltalor.platform.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Shows one of four states over a content view: the content itself, a loading spinner, an error text
 * (tap to retry) or an empty text.
 */
public class LoadingLayout extends FrameLayout {

    /**
     * contentView is null for a layout made by attach() and for an inflated layout with no child
     * of its own.
     */
    private View contentView;
    private View loadingView;
    private final TextView errorView;
    private final TextView emptyView;
    private View.OnClickListener retryListener;

    public LoadingLayout(Context context) {
        this(context, null);
    }

    /** Inflated from a layout, the layout's child is the content. */
    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Adding order fixes the indexes: spinner 0, error 1, empty 2. Inflated children are added
        // after the constructor, so content comes at 3 or later.
        loadingView = new ProgressBar(context);
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        errorView = addText(context);
        errorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before a retry listener is set do nothing.
                if (retryListener != null) retryListener.onClick(v);
            }
        });
        emptyView = addText(context);
        // There is no content yet, so show(null) hides the whole layout until a state is shown or
        // content is set.
        show(null);
    }

    private TextView addText(Context context) {
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(0xFF666666);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return text;
    }

    /** Puts a loading layout where the view stands in its parent, holding the view as its content. */
    public static LoadingLayout wrap(View view) {
        LoadingLayout layout = new LoadingLayout(view.getContext());
        // If the view has no parent, it is only wrapped, and the caller must add the returned
        // layout itself.
        ViewGroup parent = (ViewGroup) view.getParent();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (parent != null) {
            // The layout takes the view's index and layout params, so it fills the view's exact
            // place.
            int index = parent.indexOfChild(view);
            parent.removeView(view);
            parent.addView(layout, index, params);
        }
        layout.contentView = view;
        // Index 0 keeps the content beneath the state views, which a FrameLayout draws over it.
        layout.addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        layout.showContent();
        return layout;
    }

    /** Adds a loading layout over the whole of the given container, with no content of its own. */
    public static LoadingLayout attach(View container) {
        LoadingLayout layout = new LoadingLayout(container.getContext());
        ((ViewGroup) container).addView(layout, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return layout;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // the loading, error and empty views come first
        if (getChildCount() > 3) {
            // Only the first inflated child becomes the content. Any further children are left as
            // they are.
            contentView = getChildAt(3);
            show(null);
        }
    }

    /** Shows the given layout while loading instead of the plain spinner. */
    public void setLoadingLayout(int layoutId) {
        // The spinner's index and visibility are kept, so swapping it changes nothing else on
        // screen.
        int index = indexOfChild(loadingView);
        boolean shown = loadingView.getVisibility() == VISIBLE;
        removeView(loadingView);
        // Inflated against this layout for its layout params but not attached. addView attaches it
        // at the old index.
        loadingView = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        addView(loadingView, index);
        loadingView.setVisibility(shown ? VISIBLE : GONE);
    }

    /**
     * Same as setLoadingLayout.
     */
    public void setLoadingView(int layoutId) {
        setLoadingLayout(layoutId);
    }

    /**
     * Same as showContent.
     */
    public void init() {
        showContent();
    }

    private void show(View state) {
        loadingView.setVisibility(state == loadingView ? VISIBLE : GONE);
        errorView.setVisibility(state == errorView ? VISIBLE : GONE);
        emptyView.setVisibility(state == emptyView ? VISIBLE : GONE);
        // The content is shown only when no state view is.
        if (contentView != null) contentView.setVisibility(state == null ? VISIBLE : GONE);
        // Without content of its own the layout only takes space while it shows a state.
        setVisibility(contentView != null || state != null ? VISIBLE : GONE);
    }

    public void showLoading() {
        show(loadingView);
    }

    public void showContent() {
        show(null);
    }

    public void showError() {
        show(errorView);
    }

    public void showEmpty() {
        show(emptyView);
    }

    /**
     * Same as showEmpty.
     */
    public void showEmptyView() {
        showEmpty();
    }

    public boolean isEmptyShown() {
        return emptyView.getVisibility() == VISIBLE;
    }

    public void setErrorText(String text) {
        errorView.setText(text);
    }

    public void setEmptyText(String text) {
        emptyView.setText(text);
    }

    public void setRetryListener(View.OnClickListener listener) {
        this.retryListener = listener;
    }
}

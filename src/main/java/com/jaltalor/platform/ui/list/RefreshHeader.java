/*
 * Pull-to-refresh header whose visible size is the height of its inner container. onMove grows the
 * container with drag offsets, and onRelease, onRefreshComplete and resetHeader animate it.
 * headerHeight, measured once at init, is the threshold: pulling past it moves to state 1, and
 * releasing past it starts a refresh. A started refresh settles at headerHeight, and every other
 * release collapses the container to 0. Taps on the image go through SubjectRouter, so the
 * listener only fires after a run of quick taps.
 */
package com.jaltalor.platform.ui.list;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.ui.util.SubjectRouter;

/**
 * @desc 下拉刷新控件
 */
@SuppressWarnings("SameParameterValue")
public class RefreshHeader extends LinearLayout {

    private LinearLayout container;
    private TextView statusText;
    private AnimationDrawable progressAnim;
    /**
     * headerHeight is the full content height, measured before the container is collapsed. It is
     * both the release threshold and the height the header holds while refreshing.
     */
    private int headerHeight;
    private int state = 0;

    private Context context;

    private View.OnClickListener imgClickListener;

    public RefreshHeader(Context context) {
        this(context, null);
    }

    public RefreshHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        initView();
    }

    private void animateToHeight(int height) {
        int oldHeight = getVisibleHeight();
        // An animation is skipped when the container is already at the target height.
        if (oldHeight == height) {
            return;
        }
        // Animates from the current container height to the target over 300 ms, applying each
        // frame through setContainerHeight.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(oldHeight, height);
        valueAnimator.setDuration(300).start();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                setContainerHeight(value, "Anim_");
            }
        });
        valueAnimator.start();
    }

    /**
     * 状态：0 下拉中，1 释放可刷新，2 刷新中，3 刷新完成
     */
    private void changeState(int loadingState, String tag) {
        // Asking for the current state again changes nothing.
        if (loadingState == this.state) {
            return;
        }
        switch (loadingState) {
            case 0:
                progressAnim.stop();
                statusText.setText(R.string.jaltalor_list_header_hint_normal);

                break;
            case 1:
                if (this.state != 1) {
                    statusText.setText(R.string.jaltalor_list_header_hint_release);
                }

                break;

            case 2:
                progressAnim.start();
                statusText.setText(R.string.jaltalor_list_refreshing);

                break;
            case 3:
                statusText.setText(R.string.jaltalor_list_refresh_done);

                progressAnim.stop();
                break;
        }

        // The new state is stored only after its text and animation are set.
        this.state = loadingState;
    }

    private void setContainerHeight(int containerHeight, String tag) {

        // Negative heights, such as when dragging up past the top, clamp to a collapsed header.
        if (containerHeight < 0) {
            containerHeight = 0;
        }

        LinearLayout.LayoutParams lp =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        lp.height = containerHeight;
        container.setLayoutParams(lp);
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.jaltalor_list_refresh_header, this);

        ImageView img = (ImageView) view.findViewById(R.id.img);
        //连续快速点击多次后才回调
        img.setOnClickListener(new SubjectRouter() {
            @Override
            public void onClickThrottled(View v) {
                if (null != imgClickListener) {
                    imgClickListener.onClick(v);
                }
            }
        });
        progressAnim = (AnimationDrawable) img.getDrawable();
        progressAnim.stop();

        statusText = (TextView) view.findViewById(R.id.msg);
        // Measuring happens before the container is forced to height 0 below, so headerHeight
        // holds the whole inflated content height.
        measure(-2, -2);
        headerHeight = getMeasuredHeight();

        setGravity(Gravity.CENTER_HORIZONTAL);

        container = (LinearLayout) findViewById(R.id.container);
        // The header starts fully collapsed.
        container.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));

        LayoutParams lp = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(lp);
    }

    public int onMove(float offSet) {
        int visiableHeight = getVisibleHeight();
        // Upward drags are ignored while the header is already collapsed. Any downward offset, or
        // any offset while visible, resizes it.
        if (visiableHeight > 0 || offSet > 0) {
            setContainerHeight((int) offSet + visiableHeight, "onMove");
            // Only states 0 and 1 follow the drag, so a refresh in progress or a completed one
            // keeps its text.
            if (state <= 1) {
                // The check uses the height from before this move. With headerHeight 120, a
                // visible height of 130 gives state 1 and 100 gives state 0.
                if (visiableHeight > headerHeight) {
                    //达到切换手放松更新的点了。
                    changeState(1, "onMove >");
                } else {
                    //未达到要切换手放松更新的阈值
                    changeState(0, "onMove <");
                }
            }
        }
        // The returned value is the height before this move was applied.
        return visiableHeight;
    }

    public boolean onRelease() {
        boolean isOnRefresh = false;
        int height = getVisibleHeight();
        // A refresh starts only from states 0 or 1, and only when released above the threshold.
        if (height > headerHeight && state < 2) {
            changeState(2, "releaseAction");
            isOnRefresh = true;
        }

        int destHeight = 0;
        // A refresh that is running, whether just started or earlier, keeps the header at
        // headerHeight. Otherwise it collapses; for example, releasing at 80 with a threshold of
        // 120 goes to 0.
        if (state == 2) {
            destHeight = headerHeight;
        }

        animateToHeight(destHeight);

        return isOnRefresh;
    }

    /**
     * 刷新完成
     */
    public void onRefreshComplete() {
        //这里不需要检测高度，我们只需要更新"刷新完成"的提示语就可以了。
        changeState(3, "refreshComplete");

        // 控件将在500ms后自动隐藏
        new Handler().postDelayed(new Runnable() {
            // The Handler posts to the looper of the thread that called onRefreshComplete, and the
            // reset runs 500 ms later.
            public void run() {
                resetHeader();
            }
        }, 500);
    }

    public void resetHeader() {
        // Moving to state 0 also stops the progress animation.
        animateToHeight(0);
        changeState(0, "reset");
    }

    public int getState() {
        return state;
    }

    public int getVisibleHeight() {
        // The value is the container's laid-out height, so it reflects the last layout pass.
        return container.getHeight();
    }

    public void setImgClickListener(View.OnClickListener listener) {
        this.imgClickListener = listener;
    }

    public void setRefreshHeaderBgColor(int color) {
        View view = findViewById(R.id.layout_refresh_header);
        // The background is only applied when the inflated layout holds that view.
        if (view != null) {
            view.setBackgroundColor(color);
        }
    }

}

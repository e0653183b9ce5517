/*
 * Base for the pages inside the FM pager. Each page owns a PlaybackTracker built from a set of
 * trigger ids, with refreshPlaylist as its action. Visibility drives the triggers. Showing a page
 * restarts the UI trigger at once and the page trigger after a delay; hiding it stops the UI
 * trigger. TabPageChangeListener turns ViewPager selections into these visibility calls. It also
 * reports the selected index, which each page compares with its own pageIndex argument.
 */
package com.jaltalor.platform.component.myfm.page;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.jaltalor.platform.component.myfm.tracker.PlaybackTracker;
import com.jaltalor.platform.databinding.ViewBinding;
import com.jaltalor.platform.ui.base.BaseBindingFragment;

public abstract class BaseMyFMPage<SV extends ViewBinding> extends BaseBindingFragment<SV> {

    protected static final int TRIGGER_UI_SHOW = 20000;
    protected static final int TRIGGER_PAGE_SHOW = 20001;

    protected PlaybackTracker playbackTracker;

    public void setUserVisible(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            // The page trigger is stopped before the UI trigger starts, and is only started again
            // after getPostDelay() milliseconds (500 unless overridden).
            playbackTracker.stop(TRIGGER_PAGE_SHOW);
            playbackTracker.start(TRIGGER_UI_SHOW);
            // Posted on the root view, so bindingView must exist when a page becomes visible.
            bindingView.getRoot().postDelayed(new Runnable() {
                @Override
                public void run() {
                    playbackTracker.start(TRIGGER_PAGE_SHOW);
                }
            }, getPostDelay());
        } else {
            playbackTracker.stop(TRIGGER_UI_SHOW);
        }
    }

    /**
     * Subclasses add their own trigger ids here; they are placed before the two built-in ids.
     */
    protected int[] getExtraPageIds() {
        return new int[0];
    }

    protected int getPostDelay() {
        return 500;
    }

    protected abstract void initData();

    public abstract void refreshPlaylist();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final int[] extraPageIds = getExtraPageIds();
        // Extra ids come first, then the UI and page triggers. With one extra id {1}, the array is
        // {1, 20000, 20001}.
        final int[] triggerIds = new int[extraPageIds.length + 2];
        System.arraycopy(extraPageIds, 0, triggerIds, 0, extraPageIds.length);
        triggerIds[0 + extraPageIds.length] = TRIGGER_UI_SHOW;
        triggerIds[1 + extraPageIds.length] = TRIGGER_PAGE_SHOW;

        playbackTracker = new PlaybackTracker(new Runnable() {
            @Override
            public void run() {
                refreshPlaylist();
            }
        }, triggerIds);

        // initData runs after the tracker exists, so subclasses may start or stop triggers from
        // it.
        initData();

        // Pages created before any selection change learn their starting visibility here from the
        // parent's current index.
        if (isPageSelected()) {
            setUserVisible(true);
        } else {
            setUserVisible(false);
        }
    }

    protected boolean isPageSelected() {
        // A missing pageIndex yields -1, which never matches a pager index, so the page counts as
        // not selected. The arguments bundle must be set.
        final int pageIndex = getArguments().getInt("pageIndex", -1);
        return getParentFragment() instanceof PageIndexProvider
                && ((PageIndexProvider)getParentFragment()).getPageIndex() == pageIndex;
    }

    public interface PageIndexProvider {
        int getPageIndex();
    }

    public static abstract class TabPageChangeListener implements ViewPager.OnPageChangeListener, PageIndexProvider {

        /**
         * Starts at 0, matching ViewPager's initial item, so the first selection change hides page
         * 0.
         */
        private int currentPosition = 0;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // The previous page is hidden before the new one is shown. getFragment may return null
            // for pages not instantiated, and null fails the instanceof test, so that call is
            // skipped.
            final Fragment lastPageFragment = getFragment(currentPosition);
            if (lastPageFragment instanceof BaseMyFMPage) {
                ((BaseMyFMPage) lastPageFragment).setUserVisible(false);
            }
            final Fragment currentPageFragment = getFragment(position);
            if (currentPageFragment instanceof BaseMyFMPage) {
                ((BaseMyFMPage) currentPageFragment).setUserVisible(true);
            }
            currentPosition = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        protected abstract Fragment getFragment(int position);

        @Override
        public int getPageIndex() {
            return currentPosition;
        }
    }
}

/*
 * Tracks whether a fragment is really visible to the user by combining the user-visible hint,
 * hidden state, resume and pause, and the view lifecycle, and reports changes through callbacks
 * that subclasses override. Every path ends in setUserVisible, which stores the visible flag,
 * ignores repeats, refuses to become visible while a LazyFragment parent is not visible, and calls
 * onFirstVisible once per view lifetime. On becoming visible it notifies nested LazyFragment
 * children in a later message on the main thread; on becoming hidden it notifies them at once,
 * before onInvisible.
 */
package com.jaltalor.platform.ui.channel;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.jaltalor.platform.databinding.ViewBinding;
import com.jaltalor.platform.ui.base.BaseBindingFragment;

import java.util.List;

public abstract class LazyFragment<SV extends ViewBinding> extends BaseBindingFragment<SV> {
    private Handler handler;

    /**
     * Reset in onDestroyView so that a recreated view gets onFirstVisible again.
     */
    private boolean firstLoad = true;
    /**
     * Hint changes that arrive before onActivityCreated are ignored by setUserVisibleHint;
     * onActivityCreated then checks the hint itself.
     */
    private boolean viewCreated = false;
    private boolean visible = false;

    public void onFirstVisible() {
        //first visible
    }

    /**
     * Called only when becoming visible: true on the first show of a view, false on later shows,
     * and never on hiding.
     */
    public void onVisibilityChanged(boolean visible) {
        //visibility change
    }

    public void onVisible() {
        //visible
    }

    public void onInvisible() {
        //invisible
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewCreated = true;
        if (!isHidden() && getUserVisibleHint()) {
            setUserVisible(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
        firstLoad = true;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        setUserVisible(!hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing while shown counts as hiding, so onResume can restore visibility.
        if (visible && getUserVisibleHint()) {
            setUserVisible(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first show is left to onActivityCreated; resume only restores visibility after a
        // pause.
        if (!firstLoad && !isHidden() && !visible && getUserVisibleHint()) {
            setUserVisible(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (viewCreated) {
            if (isVisibleToUser && !visible) {
                setUserVisible(true);
            } else if (!isVisibleToUser && visible) {
                setUserVisible(false);
            }
        }
    }

    private void postVisibleDispatch() {
        // Posting to the main looper delays the children's update until after this fragment's own
        // onVisible callbacks have returned.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                dispatchChildVisible(true);
            }
        });
    }

    private void setUserVisible(boolean visible) {
        // A fragment cannot turn visible under a LazyFragment parent that is not visible; becoming
        // hidden is never blocked.
        if (visible && isParentHidden()) {
            return;

        } else if (this.visible == visible) {
            return;

        } else {
            // The flag is stored before the isAdded check, so a fragment that is not added is
            // marked visible without any callbacks running.
            this.visible = visible;
            if (visible) {
                if (!isAdded()) {
                    return;
                }
                if (firstLoad) {
                    onFirstVisible();
                    onVisibilityChanged(true);
                    firstLoad = false;

                } else {
                    onVisibilityChanged(false);
                }
                onVisible();
                postVisibleDispatch();

            } else {
                dispatchChildVisible(false);
                onInvisible();
            }
        }
    }

    private void dispatchChildVisible(boolean visible) {
        if (!isAdded()) {
            return;
        }
        FragmentManager childFragmentManager = getChildFragmentManager();
        List<Fragment> childFragments = childFragmentManager.getFragments();
        // Only LazyFragment children that are added, not hidden and hinted visible are updated;
        // each one applies the same parent and repeat checks.
        if (childFragments != null && !childFragments.isEmpty()) {
            for (Fragment child : childFragments) {
                if (child instanceof LazyFragment
                        && child.isAdded() && !child.isHidden() && child.getUserVisibleHint()) {
                    ((LazyFragment) child).setUserVisible(visible);
                }
            }
        }
    }

    private Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    private boolean isParentHidden() {
        Fragment fragment = getParentFragment();
        if (fragment instanceof LazyFragment) {
            return !((LazyFragment) fragment).isCurrentlyVisible();
        }
        return false;
    }

    private boolean isCurrentlyVisible() {
        return visible;
    }

}

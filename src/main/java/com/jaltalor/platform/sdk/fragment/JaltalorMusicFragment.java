package com.jaltalor.platform.sdk.fragment;

import android.app.Activity;

import com.jaltalor.platform.ui.channel.MusicPageFragment;

import java.io.Serializable;

/**
 * The content home a host puts into its own activity: the channel tabs of MusicPageFragment, set up by the
 * PageConfig under the argument "pageConfig".
 */
public class JaltalorMusicFragment extends MusicPageFragment {

    /**
     * What a host runs when the avatar in the header is tapped, instead of the SDK's profile page. Created by
     * its no-argument constructor on every tap.
     */
    public interface BtnClickListener {
        /**
         * Needs a public no-argument constructor. A new instance is made on each tap, so no state
         * is kept between taps.
         */
        void onBtnClickListener(Activity activity);
    }

    /**
     * How the page looks: back button, status bar space, play entrance, and the host's avatar tap handler.
     */
    public static class PageConfig implements Serializable {
        /**
         * The flags default to false. A new PageConfig shows no back button, no status bar space
         * and no play entrance.
         */
        private boolean showBackBtn;
        private boolean showStateBar;
        private boolean showPlayEntrance;
        /**
         * Holds a class, not an instance, so the config can be passed as a Serializable fragment
         * argument.
         */
        private Class<? extends BtnClickListener> headClickListener;

        /**
         * Setters return this so calls chain: new
         * PageConfig().setShowBackBtn(true).setShowPlayEntrance(true).
         */
        public PageConfig setShowBackBtn(boolean showBackBtn) {
            this.showBackBtn = showBackBtn;
            return this;
        }

        public PageConfig setShowStateBar(boolean showStateBar) {
            this.showStateBar = showStateBar;
            return this;
        }

        public PageConfig setShowPlayEntrance(boolean showPlayEntrance) {
            this.showPlayEntrance = showPlayEntrance;
            return this;
        }

        public PageConfig setHeadClickListener(Class<? extends BtnClickListener> headClickListener) {
            this.headClickListener = headClickListener;
            return this;
        }

        public boolean isShowBackBtn() {
            return showBackBtn;
        }

        public boolean isShowStateBar() {
            return showStateBar;
        }

        public boolean isShowPlayEntrance() {
            return showPlayEntrance;
        }

        public Class<? extends BtnClickListener> getHeadClickListener() {
            return headClickListener;
        }
    }
}

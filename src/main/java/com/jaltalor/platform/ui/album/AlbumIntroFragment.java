/*
 * Shows an album's title, announcer, intro text and header images from an AlbumIntroArgs passed in
 * the arguments bundle. newInstance stores the args as a Serializable under "renderContent";
 * onActivityCreated reads them back, fills in the text views, then loads the cover and the
 * background images.
 */
package com.jaltalor.platform.ui.album;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.jaltalor.imagecore.ImageLoader;
import com.jaltalor.platform.R;
import com.jaltalor.platform.common.utils.StatusBarCompat;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.databinding.AlbumIntroBinding;
import com.jaltalor.platform.ui.base.BaseBindingFragment;
import com.jaltalor.platform.ui.util.BitmapTransforms;

import java.io.Serializable;

public class AlbumIntroFragment extends BaseBindingFragment<AlbumIntroBinding> implements StatusBarCompat.StatusFontIcon {

    /**
     * The cover goes into ivCover at 180 by 180 with a placeholder; the background image goes
     * through the default transforms and is set as the header layout's background when ready.
     */
    private void loadHeaderImages(String coverUrl, String backgroundUrl) {
        BitmapTransforms.loadImage(bindingView.ivCover, coverUrl, R.mipmap.jaltalor_loading_img_1_to_1, 8, 180, 180);
        ImageLoader.with(getActivity()).load(backgroundUrl).bitmapTransform(BitmapTransforms.getDefaultTransforms()).into(new ImageLoader.Target() {
            @Override
            public void onResourceReady(Drawable resource) {
                bindingView.headerLayout.setBackground(resource);
            }
        });
    }

    public static AlbumIntroFragment newInstance(AlbumIntroArgs args) {
        AlbumIntroFragment fragment = new AlbumIntroFragment();
        Bundle param = new Bundle();
        param.putSerializable("renderContent", args);
        fragment.setArguments(param);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showContentView();
        bindingView.titleView.setActivity(getActivity());
        // Requires the fragment to have been made by newInstance, since these args are not
        // null-checked.
        AlbumIntroArgs args = (AlbumIntroArgs) getArguments().getSerializable("renderContent");
        bindingView.tvTitle.setText(args.title);
        // A null or empty announcer name hides the announcer line; otherwise the name is shown
        // after the "主播：" prefix.
        if (TextUtils.isEmpty(args.anchorName)) {
            bindingView.tvAnnouncer.setVisibility(View.GONE);
        } else {
            bindingView.tvAnnouncer.setText("主播：" + args.anchorName);
        }
        bindingView.tvIntro.setText(args.introText);

        loadHeaderImages(args.coverUrl, args.backgroundUrl);
    }

    @Override
    protected View attachSwipe(View content) {
        return createSwipeLayout(content);
    }

    @Override
    protected LoadingLayout createLoadingLayout() {
        return null;
    }

    @Override
    public boolean isDarkTheme() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.jaltalor_fragment_album_detail_intro;
    }

    /**
     * Serializable so it can travel in the arguments Bundle; the fragment reads its private fields
     * directly, which works because it is a nested class.
     */
    public static class AlbumIntroArgs implements Serializable {
        private String title, anchorName, coverUrl, backgroundUrl, introText;

        public AlbumIntroArgs(String title, String anchorName, String coverUrl, String backgroundUrl, String introText) {
            this.title = title;
            this.anchorName = anchorName;
            this.coverUrl = coverUrl;
            this.backgroundUrl = backgroundUrl;
            this.introText = introText;
        }
    }
}

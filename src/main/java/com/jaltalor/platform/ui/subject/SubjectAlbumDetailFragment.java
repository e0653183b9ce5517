/*
 * Shows the detail of one album subject: a header with its description, name and cover, above a
 * single unpaged list of album summaries. The data comes from one of two sources. Used alone, the
 * fragment creates a SubjectPresenter that loads the subject and calls back into handleSpecial,
 * showList or showLoadError. Nested inside a SubjectLoadingFragment, it reads the subjectEntity
 * that parent already holds and needs no presenter. The isCategoryItem argument removes the title
 * bar, the swipe wrapper and the header height. onStart and onStop bracket PageTracker "3".
 */
package com.jaltalor.platform.ui.subject;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.jaltalor.platform.R;
import com.jaltalor.platform.databinding.FragmentSubjectAudioBinding;
import com.jaltalor.platform.browse.SubjectListView;
import com.jaltalor.platform.browse.SubjectPresenter;
import com.jaltalor.platform.common.utils.StatusBarUtils;
import com.jaltalor.platform.http.stat.PageTracker;
import com.jaltalor.platform.http.bean.album.AlbumDetailResponse;
import com.jaltalor.platform.util.fragment.AlbumFragmentFactory;
import com.jaltalor.platform.ui.item.view.subject.AlbumDetailItemView;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.channel.HeaderRecyclerFragment;
import com.jaltalor.platform.ui.util.BitmapTransforms;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.util.FragmentNavigator;

import java.util.List;

/**
 * 专辑列表专辑详情。
 */
public class SubjectAlbumDetailFragment extends HeaderRecyclerFragment<FragmentSubjectAudioBinding> implements SubjectListView<AlbumDetailResponse.AlbumSummary> {

    /**
     * Stays null when the parent is a SubjectLoadingFragment; it is only used in the branch where
     * it was created.
     */
    private SubjectPresenter presenter = null;

    /**
     * title is stored in the arguments but not read in this class. categoryId and isCategoryItem
     * are read in onActivityCreated, hasTitleBar and attachSwipe.
     */
    public static SubjectAlbumDetailFragment newInstance(String subjectId, String title, boolean isCategoryItem) {
        SubjectAlbumDetailFragment fragment = new SubjectAlbumDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("categoryId", subjectId);
        bundle.putString("title", title);
        bundle.putBoolean("isCategoryItem", isCategoryItem);
        fragment.setArguments(bundle);
        return fragment;
    }

    private BaseRecyclerAdapter<AlbumDetailResponse.AlbumSummary> adapter;

    private void initAdapter(String subjectId) {
        Context context = recyclerView.getContext();
        adapter = new BaseRecyclerAdapter<AlbumDetailResponse.AlbumSummary>(context) {
            @Override
            protected ItemRenderer createRenderer() {
                return new DefaultItemBinder() {
                    @Override
                    public View createView(int viewType) {
                        return new AlbumDetailItemView(context);
                    }
                };
            }
        };
        recyclerView.setAdapter(adapter);
        recyclerView.setPullRefreshEnabled(false);
        // Paging is off: showList always receives the whole list at once.
        recyclerView.setLoadingMoreEnabled(false);

        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<AlbumDetailResponse.AlbumSummary>() {
            @Override
            public void onItemClick(int position, View view, AlbumDetailResponse.AlbumSummary summary) {
                Fragment fragment;
                // Both branches use the summary's origin id. Paid summaries open the paid album
                // screen with the name; others open the supplier album screen with the origin
                // supplier id and the summary's own id.
                if (summary.isPaid()) {
                    fragment = AlbumFragmentFactory.getInstance().createPaidAlbumFragment(getActivity(), String.valueOf(summary.getOriginId()),
                            summary.getImgUrl(), summary.getName());
                } else {
                    fragment = AlbumFragmentFactory.getInstance().createSupplierAlbumFragment(getActivity(), String.valueOf(summary.getOriginId()),
                            summary.getOriginSupplierId(), summary.getId(), summary.getImgUrl());
                }
                FragmentNavigator.with(getActivity()).navigate(fragment);
            }
        });
    }

    @Override
    public void showLoadError(String errorMsg) {
        // The tip shows only when nothing is listed, so items already on screen are not replaced
        // by an error.
        recyclerView.refreshComplete();
        if (adapter.getItems().isEmpty()) {
            showTip(errorMsg);
        }
    }

    @Override
    public void showList(List<AlbumDetailResponse.AlbumSummary> result) {
        getLoadingLayout().showContent();
        // Clearing first means each call replaces the whole list rather than appending.
        adapter.clear();
        adapter.addAll(result);
        adapter.notifyDataSetChanged();
    }

    /**
     * Fills the header and then the list from one entity. showList switches the loading layout
     * back to content, so the loading state set here is short-lived. Returns true.
     */
    @Override
    public boolean handleSpecial(AlbumDetailResponse.AlbumEntity row) {
        bindHeader(row);
        showLoading();
        showList(row.getAlbums());
        return true;
    }

    @Override
    protected boolean hasTitleBar() {
        return !getArguments().getBoolean("isCategoryItem");
    }

    @Override
    protected View attachSwipe(View childView) {
        // No swipe wrapper is added when nested in a SubjectLoadingFragment or shown as a category
        // item; only a standalone, non-category page is wrapped.
        if (getParentFragment() instanceof SubjectLoadingFragment) {
            //专辑列表的专辑详情
            return childView;
        }
        if (getArguments().getBoolean("isCategoryItem")) {
            return childView;
        }
        return createSwipeLayout(childView);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.jaltalor_fragment_subject_album_detail_header;
    }

    /**
     * An empty description hides its view. The null check on titleBarBinding lets this run when
     * there is no title bar, as for category items.
     */
    public void bindHeader(AlbumDetailResponse.AlbumEntity entity) {
        if (!TextUtils.isEmpty(entity.getDescription())) {
            contentBinding.tvDescription.setText(entity.getDescription());
        } else {
            contentBinding.tvDescription.setVisibility(View.GONE);
        }

        if (titleBarBinding != null) {
            CommonTitleView.TitleConfig titleConfig = CommonTitleView.createTitleConfig(entity.getName());
            titleConfig.overlay = true;
            titleBarBinding.titleView.applyConfig(titleConfig);
            titleBarBinding.titleView.setActivity(getActivity());
        }
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentBinding.ivCover.getLayoutParams();
        // Offsets the cover by the status bar height before the image loads into it with the
        // loading placeholder.
        layoutParams.setMargins(0, StatusBarUtils.getStatusBarHeight(getContext()), 0, 0);
        BitmapTransforms.loadImage(contentBinding.ivCover, entity.getImgUrl(), R.mipmap.jaltalor_loading_img_2_to_1, 8, 280, 150);
    }

    @Override
    protected String getTitle() {
        return null;
    }

    @Override
    protected ViewGroup getHeaderView() {
        return null;
    }

    @Override
    public boolean isDarkTheme() {
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        String subjectId = getArguments().getString("categoryId");

        // Decided once and used twice, so the presenter is created only in the branch that later
        // calls loadSubject.
        boolean isSubjectChild = getParentFragment() instanceof SubjectLoadingFragment;
        if (!isSubjectChild) {
            presenter = new SubjectPresenter(this, this);
            presenter.setSubjectId(subjectId);
        }

        // The adapter has to exist before either branch, because handleSpecial and showList write
        // to it.
        initAdapter(subjectId);

        if (!isSubjectChild) {
            presenter.loadSubject();
        } else {
            // Nested case: the parent's already loaded entity fills the header and list directly,
            // without a network load.
            handleSpecial(((SubjectLoadingFragment) getParentFragment()).subjectEntity);
            showList(((SubjectLoadingFragment) getParentFragment()).subjectEntity.getAlbums());
        }

        // Category items get a header layout of zero height, so only the list shows.
        if (getArguments().getBoolean("isCategoryItem")) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, 0);
            contentBinding.headerLayout.setLayoutParams(layoutParams);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        PageTracker.get("3").start();
    }

    @Override
    public void onStop() {
        super.onStop();
        PageTracker.get("3").stop();
    }

}

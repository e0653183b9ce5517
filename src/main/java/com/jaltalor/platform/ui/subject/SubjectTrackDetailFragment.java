/*
 * Shows the detail of one track subject: a header with its description, name and cover, above a
 * single unpaged list of paid albums. The data comes from one of two sources. Used alone, the
 * fragment creates a SubjectPresenter that loads the subject and reports through handleSpecial,
 * showList or showLoadError. Nested inside a SubjectLoadingFragment, it takes the parent's
 * subjectEntity directly. Tapping a row always opens the paid album screen. The isCategoryItem
 * argument removes the title bar, the swipe wrapper and the header height. PageTracker "3" runs
 * between onStart and onStop.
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
import com.jaltalor.platform.ui.item.view.subject.TrackItemView;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.channel.HeaderRecyclerFragment;
import com.jaltalor.platform.ui.util.BitmapTransforms;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.util.FragmentNavigator;

import java.util.List;

/**
 * 音频列表专辑详情。
 */
public class SubjectTrackDetailFragment extends HeaderRecyclerFragment<FragmentSubjectAudioBinding> implements SubjectListView<AlbumDetailResponse.PayAlbum> {

    /**
     * Created only when this fragment is not nested in a SubjectLoadingFragment, and only used in
     * that case.
     */
    private SubjectPresenter presenter = null;

    /**
     * The "categoryId" key holds the subject id. "isCategoryItem" controls the title bar, the
     * swipe wrapper and the header height.
     */
    public static SubjectTrackDetailFragment newInstance(String subjectId, String title,
                                                         boolean isCategoryItem) {
        SubjectTrackDetailFragment fragment = new SubjectTrackDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("categoryId", subjectId);
        bundle.putString("title", title);
        bundle.putBoolean("isCategoryItem", isCategoryItem);
        fragment.setArguments(bundle);
        return fragment;
    }

    private BaseRecyclerAdapter<AlbumDetailResponse.PayAlbum> adapter;

    private void initAdapter(String subjectId) {
        Context context = recyclerView.getContext();
        adapter = new BaseRecyclerAdapter<AlbumDetailResponse.PayAlbum>(context) {
            @Override
            protected ItemRenderer createRenderer() {
                return new DefaultItemBinder() {
                    @Override
                    public View createView(int viewType) {
                        return new TrackItemView(context);
                    }
                };
            }
        };
        recyclerView.setAdapter(adapter);
        recyclerView.setPullRefreshEnabled(false);
        // Load-more is disabled; the whole list comes in one call to showList.
        recyclerView.setLoadingMoreEnabled(false);

        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<AlbumDetailResponse.PayAlbum>() {
            @Override
            public void onItemClick(int position, View view, AlbumDetailResponse.PayAlbum item) {
                // Every row is a paid album. The album id is passed as returned, together with its
                // image path and title.
                Fragment fragment = AlbumFragmentFactory.getInstance().createPaidAlbumFragment(getActivity(), item.getAlbumId(), item.getImgPath(), item.getTitle());
                FragmentNavigator.with(getActivity()).navigate(fragment);
            }
        });
    }

    @Override
    public void showLoadError(String errorMsg) {
        recyclerView.refreshComplete();
        // Shows the error only if no rows are listed, so existing rows stay visible after a
        // failure.
        if(adapter.getItems().isEmpty()) {
            showTip(errorMsg);
        }
    }

    @Override
    public void showList(List<AlbumDetailResponse.PayAlbum> result) {
        getLoadingLayout().showContent();
        // Marks the list as complete and ends any pending refresh before the rows are replaced.
        recyclerView.hasNoMore = true;
        recyclerView.refreshComplete();
        // Clear-then-add makes each call replace the list rather than extend it.
        adapter.clear();
        adapter.addAll(result);
        adapter.notifyDataSetChanged();
    }

    /**
     * Fills the header and the list from the entity's paid albums. showList returns the loading
     * layout to content right after showLoading.
     */
    @Override
    public boolean handleSpecial(AlbumDetailResponse.AlbumEntity row) {
        bindHeader(row);
        showLoading();
        showList(row.getPayAlbums());
        return true;
    }

    @Override
    protected boolean hasTitleBar() {
        return !getArguments().getBoolean("isCategoryItem");
    }

    @Override
    protected View attachSwipe(View childView) {
        // Nested and category-item pages return the child view as is; only a standalone page gets
        // a swipe layout.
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
     * An empty description hides its view. The title is applied only when a title bar binding
     * exists.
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
        // The top margin equals the status bar height, and the image then loads with the loading
        // placeholder.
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

        // Evaluated once so that presenter creation and the choice between loadSubject and the
        // parent's entity stay consistent.
        boolean isSubjectChild = getParentFragment() instanceof SubjectLoadingFragment;
        if (!isSubjectChild) {
            presenter = new SubjectPresenter(this, this);
            presenter.setSubjectId(subjectId);
        }

        // Must come before either data path, because both call showList, which uses adapter.
        initAdapter(subjectId);

        if (!isSubjectChild) {
            presenter.loadSubject();
        } else {
            // Nested case: the header and list come from the entity the parent already holds.
            handleSpecial(((SubjectLoadingFragment) getParentFragment()).subjectEntity);
            showList(((SubjectLoadingFragment) getParentFragment()).subjectEntity.getPayAlbums());
        }

        // A zero-height header layout leaves only the list visible for category items.
        if (getArguments().getBoolean("isCategoryItem")) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, 0);
            contentBinding.headerLayout.setLayoutParams(layoutParams);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts PageTracker "3"; onStop stops it, so each visible period is one start/stop pair.
        PageTracker.get("3").start();
    }

    @Override
    public void onStop() {
        super.onStop();
        PageTracker.get("3").stop();
    }

}

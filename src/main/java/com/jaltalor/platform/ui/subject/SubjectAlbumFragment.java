/*
 * Displays a subject's albums as a plain list, an album list or a two-column grid. The data comes
 * either from this fragment's own SubjectPresenter, which is handed the fragment as its
 * SubjectListView, or from the AlbumEntity that a parent SubjectLoadingFragment already holds. The
 * styleId argument picks one of three nested adapter factories, and each one wires a layout
 * manager and item view into the shared list view. When tags arrive through handleSpecial, a
 * TagSelectView header is added once; each selection rewrites the presenter's attributes, resets
 * to page 1 and reloads. Tapping an album opens its detail fragment, with different arguments for
 * paid and free albums.
 */
package com.jaltalor.platform.ui.subject;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.databinding.FragmentAlbumListBinding;
import com.jaltalor.platform.browse.SubjectListView;
import com.jaltalor.platform.browse.SubjectPresenter;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.http.stat.PageTracker;
import com.jaltalor.platform.http.bean.album.AlbumDetailResponse.AlbumEntity;
import com.jaltalor.platform.http.bean.album.AlbumDetailResponse.AlbumSummary;
import com.jaltalor.platform.http.bean.album.AlbumDetailResponse.AlbumTag;
import com.jaltalor.platform.ui.adapter.album.item.GridAlbumItemView;
import com.jaltalor.platform.ui.adapter.album.item.LinearAlbumItemView;
import com.jaltalor.platform.ui.adapter.album.item.LinearItemView;
import com.jaltalor.platform.ui.base.BaseBindingFragment;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.base.adapter.ClickHost;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.ui.view.TagSelectView;
import com.jaltalor.platform.util.DisplayUtils;
import com.jaltalor.platform.util.FragmentNavigator;
import com.jaltalor.platform.util.Logger;
import com.jaltalor.platform.util.fragment.AlbumFragmentFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SubjectAlbumFragment extends BaseBindingFragment<FragmentAlbumListBinding> implements SubjectListView<AlbumSummary> {
    /**
     * Set in initRecyclerView by the chosen factory; showList, showLoadError and the click handler
     * all dereference it, so initRecyclerView must run before any data is shown.
     */
    private BaseRecyclerAdapter<AlbumSummary> adapter;
    /**
     * Stays null when a parent SubjectLoadingFragment supplied the data, until the first tag
     * selection creates it in the select callback.
     */
    private SubjectPresenter presenter = null;
    /**
     * Non-null once the tag header exists; it stops initTagHeader from adding a second header and
     * tells the grid decoration that item positions are shifted by one.
     */
    private TagSelectView tagView;

    /**
     * Every setting travels in the arguments bundle, which initTitle, initRecyclerView,
     * attachSwipe and onActivityCreated read later; style 2 selects the grid, 4 the album list,
     * and any other value the plain list.
     */
    public static SubjectAlbumFragment newInstance(String categoryId, String title, int style, String showTag, boolean isCategoryItem) {
        SubjectAlbumFragment fragment = new SubjectAlbumFragment();
        Bundle args = new Bundle();
        args.putString("categoryId", categoryId);
        args.putString("title", title);
        args.putInt("styleId", style);
        args.putString("showTag", showTag);
        args.putBoolean("isCategoryItem", isCategoryItem);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Replaces any existing presenter with a new one bound to this fragment and sets the subject
     * id from the arguments; it does not load, so callers follow it with loadSubject.
     */
    private void requestAlbums() {
        presenter = new SubjectPresenter(this, this);
        presenter.setSubjectId(getArguments().getString("categoryId"));
    }

    private void initTitle() {
        // For category items the title bar is set to GONE so it takes no space; otherwise it shows
        // the title argument with style 0.
        if (getArguments().getBoolean("isCategoryItem")) {
            bindingView.titleView.setVisibility(View.GONE);
        } else {
            CommonTitleView.TitleConfig titleConfig = CommonTitleView.createConfig(getArguments().getString("title"));
            titleConfig.style = 0;
            bindingView.titleView.setConfig(titleConfig);
            bindingView.titleView.setActivity(getActivity());
        }
    }

    private void initTagHeader(List<AlbumTag> tags) {
        // Only the first call with a non-empty tag list builds a header; later calls return here.
        if (tagView != null) {
            return;
        }

        if (tags == null || tags.isEmpty()) {
            return;
        }

        // Each tag makes one row: its name is split at the first "|" into a group name and a
        // comma-separated list, so "Age|3-6,7-12" becomes ["Age", "3-6", "7-12"].
        List<List<String>> tagMatrix = new ArrayList<>();
        for (AlbumTag tag : tags) {
            if (TextUtils.isEmpty(tag.getName())) {
                continue;
            }
            // A name without "|" gives index -1, so substring(0, -1) throws; the catch logs it and
            // skips just that tag, and the other tags still form rows.
            try {
                int index = tag.getName().indexOf("|");
                String group = tag.getName().substring(0, index);
                String[] tagArray = tag.getName().substring(index + 1).split(",");

                List<String> rowTags = new ArrayList<>();
                rowTags.add(group);
                rowTags.addAll(Arrays.asList(tagArray));
                tagMatrix.add(rowTags);
            } catch (Exception e) {
                Logger.log("SubjectAlbumFragment", "initTagHeader() tag = " + tag.getName(), e);
            }
        }

        // The view is created even when every tag was skipped, in which case it is given an empty
        // matrix and still blocks later headers.
        tagView = new TagSelectView(getContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tagView.setLayoutParams(layoutParams);
        tagView.setTags(0, tagMatrix);
        tagView.setSelectCallback(new TagSelectView.SelectCallback() {
            @Override
            public void onSelect(int index, String selectMinor) {
                // With parent-supplied data no presenter exists yet, so one is created here before
                // the first filtered load.
                if (presenter == null) {
                    requestAlbums();
                }
                Logger.logVerbose("SubjectAlbumFragment", "onMinorSelect() typeIndex = ", index, "   attributes = ", selectMinor);
                // A null selection removes that row's attribute and any other value replaces it;
                // the list then restarts from page 1.
                if (selectMinor == null) {
                    presenter.removeAttribute(index);
                } else {
                    presenter.putAttribute(index, selectMinor);
                }
                presenter.setPage(1);
                presenter.loadSubject();
            }
        });
        bindingView.listView.addHeaderView(tagView);
    }


    /**
     * 列表风格，分类风格之一
     */
    public static class LinearItemAdapterFactory {

        /**
         * Builds an adapter whose rows are all LinearItemView, attaches it with a vertical
         * LinearLayoutManager and returns it so the fragment keeps a reference.
         */
        public BaseRecyclerAdapter createAdapter(RecyclerView recyclerView) {
            final Context context = recyclerView.getContext();
            BaseRecyclerAdapter adapter = new BaseRecyclerAdapter<AlbumSummary>(context) {
                @Override
                protected ItemRenderer createRenderer() {
                    return new DefaultItemBinder() {
                        @Override
                        public View createView(int viewType) {
                            return new LinearItemView(context);
                        }
                    };
                }
            };
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setAdapter(adapter);
            return adapter;
        }

    }

    /**
     * 专辑风格，分类风格之一
     */
    public static class LinearAlbumAdapterFactory {

        /**
         * Same wiring as LinearItemAdapterFactory, but every row is a LinearAlbumItemView.
         */
        public BaseRecyclerAdapter createAdapter(RecyclerView recyclerView) {
            final Context context = recyclerView.getContext();
            BaseRecyclerAdapter adapter = new BaseRecyclerAdapter<AlbumSummary>(context) {
                @Override
                protected ItemRenderer createRenderer() {
                    return new DefaultItemBinder() {
                        @Override
                        public View createView(int viewType) {
                            return new LinearAlbumItemView(context);
                        }
                    };
                }
            };
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setAdapter(adapter);
            return adapter;
        }

    }

    /**
     * 网格风格，分类风格之一
     */
    public static class GridAlbumAdapterFactory {

        /**
         * Read by the item decoration each time offsets are computed, so a tag header added after
         * this adapter was built still shifts the spacing.
         */
        private final SubjectAlbumFragment fragment;

        public GridAlbumAdapterFactory(SubjectAlbumFragment fragment) {
            this.fragment = fragment;
        }

        public BaseRecyclerAdapter createAdapter(RecyclerView recyclerView) {
            final Context context = recyclerView.getContext();
            final BaseRecyclerAdapter adapter = new BaseRecyclerAdapter<AlbumSummary>(context) {
                @Override
                protected ItemRenderer createRenderer() {
                    return new DefaultItemBinder() {
                        @Override
                        public View createView(int viewType) {
                            return new GridAlbumItemView(context);
                        }
                    };
                }
            };

            // Both sizes are converted to pixels before the difference is taken, so items get 12dp
            // on their outer side and roughly 4dp toward the middle column.
            final int bigSide = DisplayUtils.dpToPx(6.0F);
            final int smallSide = DisplayUtils.dpToPx(2.0F);
            final int spanCount = 2;
            recyclerView.setLayoutManager(new GridLayoutManager(context, spanCount));
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    int position = parent.getChildAdapterPosition(view);
                    boolean hasTagHeader = fragment.tagView != null;
                    // The first position, or the first two with a tag header, keeps zero offsets.
                    if (position < (hasTagHeader ? 2 : 1)) {
                        return;
                    }
                    int offset;
                    // The parity test flips with the header so the first grid item gets the
                    // left-column spacing: without a header, position 1 gets left 12dp and right
                    // 4dp and position 2 the reverse; with a header the same pattern starts at
                    // position 2.
                    if (position % 2 == (hasTagHeader ? 0 : 1)) {
                        outRect.left = bigSide * 2;
                        offset = bigSide - smallSide;
                        outRect.right = offset;
                    } else {
                        outRect.left = bigSide - smallSide;
                        offset = bigSide * 2;
                        outRect.right = offset;
                    }
                }
            });
            recyclerView.setAdapter(adapter);
            adapter.setChildClickListener(new ClickHost.OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    // Only taps on the view with id iv_img are forwarded as item clicks together
                    // with the item at that position; other child clicks do nothing.
                    if (v.getId() == R.id.iv_img) {
                        adapter.dispatchItemClick(position, v, adapter.getItem(position));
                    }
                }
            });
            return adapter;
        }

    }

    private void initRecyclerView() {
        int styleId = getArguments().getInt("styleId");
        switch (styleId) {
            case 2:
                adapter = new GridAlbumAdapterFactory(this).createAdapter(bindingView.listView);
                break;
            case 4:
                adapter = new LinearAlbumAdapterFactory().createAdapter(bindingView.listView);
                break;
            default:
                adapter = new LinearItemAdapterFactory().createAdapter(bindingView.listView);
                break;
        }
        Logger.log("SubjectAlbumFragmentTAG", "initRecyclerView() styleId = ", styleId, "   categoryAdapter = ", adapter);

        // Refresh and load-more are both off, so each showList replaces the whole list.
        bindingView.listView.setPullRefreshEnabled(false);
        bindingView.listView.setLoadingMoreEnabled(false);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<AlbumSummary>() {
            @Override
            public void onItemClick(int position, View v, AlbumSummary albumSummary) {
                Fragment fragment;
                // Paid albums open with origin id, image and name; free albums use origin id,
                // supplier id, album id and image instead.
                if (albumSummary.isPaid()) {
                    fragment = AlbumFragmentFactory.getInstance().createFragment(getActivity(),
                            String.valueOf(albumSummary.getOriginId()),
                            albumSummary.getImgUrl(),
                            albumSummary.getName());
                } else {
                    fragment = AlbumFragmentFactory.getInstance().createFragment(getActivity(),
                            String.valueOf(albumSummary.getOriginId()),
                            albumSummary.getOriginSupplierId(),
                            albumSummary.getId(),
                            albumSummary.getImgUrl());
                }
                FragmentNavigator.from(getActivity()).navigateTo(fragment);
            }
        });
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public int getLayoutId() {
        return R.layout.jaltalor_fragment_album_list;
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void showLoadError(String errorMessage) {
        bindingView.listView.refreshComplete();
        // An error replaces the view only when nothing is shown yet, so an already filled list
        // stays visible.
        if (adapter.getItems().isEmpty()) {
            showError(errorMessage);
        }
    }

    @Override
    public void showList(List<AlbumSummary> trackList) {
        showContentView();
        // Marks the list as having no more pages, matching the disabled load-more.
        bindingView.listView.hasNoMore = true;
        bindingView.listView.refreshComplete();
        adapter.clear();
        adapter.addAll(trackList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean handleSpecial(AlbumEntity subjectEntity) {
        // Only builds the tag header from the entity and returns false; onActivityCreated shows
        // the albums separately through showList right after.
        initTagHeader(subjectEntity.getTags());
        return false;
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    protected View attachSwipe(View contentView) {
        // No swipe wrapper is used when nested in a SubjectLoadingFragment or shown as a category
        // item; otherwise createSwipeLayout wraps the content.
        if (getParentFragment() instanceof SubjectLoadingFragment) {
            return contentView;
        }
        if (getArguments().getBoolean("isCategoryItem")) {
            return contentView;
        }
        return createSwipeLayout(contentView);
    }

    @Override
    protected LoadingLayout createLoadingLayout() {
        return LoadingLayout.wrap(bindingView.listView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //加载列表数据
        boolean enableLoading = getParentFragment() instanceof SubjectLoadingFragment;
        if (!enableLoading) {
            requestAlbums();
        }

        initTitle();
        // The adapter must exist before showList or the presenter's results can touch it, so both
        // branches below run after this.
        initRecyclerView();

        if (!enableLoading) {
            presenter.loadSubject();
        } else {
            AlbumEntity subjectEntity = ((SubjectLoadingFragment) getParentFragment()).subjectEntity;
            // If the parent has no entity, this falls back to fetching through a new presenter
            // rather than leaving the list empty.
            if (subjectEntity == null) {
                Logger.logWarning("SubjectAlbumFragment", "onActivityCreated() subjectEntity is Null!");
                requestAlbums();
                presenter.loadSubject();
                return;
            }
            handleSpecial(subjectEntity);
            showList(subjectEntity.getAlbums());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Tracking for page "3" is started here and stopped in onStop, so it spans the time
        // between the two callbacks.
        PageTracker.forPage("3").start();

    }

    @Override
    public void onStop() {
        super.onStop();
        PageTracker.forPage("3").stop();
    }

}

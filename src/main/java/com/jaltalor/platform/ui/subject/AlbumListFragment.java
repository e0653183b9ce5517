/*
 * Displays a list of paid albums for one subject, as a two-column grid, a plain list or a list
 * with dividers, depending on the styleId argument. The data arrives in one of two ways. Standing
 * alone, the fragment creates a SubjectPresenter and loads the subject itself. When its parent is
 * a SubjectLoadingFragment, it reuses the entity the parent already loaded, falling back to its
 * own load if that entity is null. handleSpecial turns the entity's tags into a filter header;
 * choosing a filter updates the presenter's attributes and reloads from page 1. Each result
 * replaces the whole list, because paging and pull-to-refresh are turned off.
 */
package com.jaltalor.platform.ui.subject;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.databinding.FragmentAlbumListBinding;
import com.jaltalor.platform.http.bean.album.AlbumDetailResponse.AlbumEntity;
import com.jaltalor.platform.http.bean.album.AlbumDetailResponse.AlbumTag;
import com.jaltalor.platform.http.bean.album.AlbumDetailResponse.PayAlbum;
import com.jaltalor.platform.http.stat.PageTracker;
import com.jaltalor.platform.browse.SubjectListView;
import com.jaltalor.platform.browse.SubjectPresenter;
import com.jaltalor.platform.ui.base.BaseBindingFragment;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.base.adapter.view.DividerItemDecoration;
import com.jaltalor.platform.ui.item.album.view.SubjectAlbumDividerItemView;
import com.jaltalor.platform.ui.item.album.view.SubjectAlbumGridItemView;
import com.jaltalor.platform.ui.item.album.view.SubjectAlbumItemView;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.ui.view.TagFilterView;
import com.jaltalor.platform.util.DisplayUtils;
import com.jaltalor.platform.util.FragmentNavigator;
import com.jaltalor.platform.util.Logger;
import com.jaltalor.platform.util.fragment.AlbumFragmentFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AlbumListFragment extends BaseBindingFragment<FragmentAlbumListBinding> implements SubjectListView<PayAlbum> {

    /**
     * Set in initRecyclerView before any data arrives; showList and showLoadError both depend on
     * it existing.
     */
    private BaseRecyclerAdapter<PayAlbum> adapter;
    /**
     * Non-null once the filter header has been added. initTagHeader checks this so a reload never
     * adds a second header.
     */
    private TagFilterView tagView;
    /**
     * Can remain null when the parent's entity is used directly; the tag select callback creates
     * it on first use.
     */
    private SubjectPresenter presenter = null;

    /**
     * When isCategoryItem is true, the fragment hides its own title and gets no swipe layout, as
     * it does when it is a tab inside AlbumClassifyFragment.
     */
    public static AlbumListFragment newInstance(String categoryId, String title, int styleId, String showTag, boolean isCategoryItem) {
        AlbumListFragment subjectPayAlbumFragment = new AlbumListFragment();
        Bundle args = new Bundle();
        args.putString("categoryId", categoryId);
        args.putString("title", title);
        args.putInt("styleId", styleId);
        args.putString("showTag", showTag);
        args.putBoolean("isCategoryItem", isCategoryItem);
        subjectPayAlbumFragment.setArguments(args);
        return subjectPayAlbumFragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.jaltalor_fragment_album_list;
    }

    private void initHeaderVisibility() {
        if (getArguments().getBoolean("isCategoryItem")) {
            bindingView.titleView.setVisibility(View.GONE);
        } else {
            // Used standalone or inside SubjectLoadingFragment, it shows its own title bar built
            // from the title argument.
            CommonTitleView.TitleConfig config = CommonTitleView.createConfig(getArguments().getString("title"));
            bindingView.titleView.setConfig(config);
            bindingView.titleView.setActivity(getActivity());
        }
    }

    private void initPresenter() {
        presenter = new SubjectPresenter(this, this);
        presenter.setSubjectId(getArguments().getString("categoryId"));
    }

    private void initTagHeader(List<AlbumTag> tags) {
        // Returns early if the header already exists, or if there are no tags to show.
        if (tagView != null || tags == null || tags.isEmpty()) {
            return;
        }
        List<List<String>> tagList = new ArrayList<>();
        for (AlbumTag tag : tags) {
            if (!TextUtils.isEmpty(tag.getName())) {
                try {
                    // format: "name|value1,value2,..."
                    int first = tag.getName().indexOf("|");
                    // For example, "Sort|Hot,New" gives the group ["Sort", "Hot", "New"]: group
                    // name first, then its values.
                    String tagName = tag.getName().substring(0, first);
                    String[] tagValues = tag.getName().substring(first + 1).split(",");
                    List<String> childList = new ArrayList<>();
                    childList.add(tagName); //First
                    childList.addAll(Arrays.asList(tagValues));
                    tagList.add(childList);
                } catch (Exception e) {
                    Logger.log("SubjectAlbumFragment", "initTagHeader() tag = " + tag.getName(), e);
                }
            }
        }
        // The header is still created and added even if every tag failed to parse, in which case
        // it gets an empty group list.
        tagView = new TagFilterView(getContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tagView.setLayoutParams(layoutParams);
        tagView.setTags(0, tagList);
        tagView.setSelectCallback(new TagFilterView.SelectCallback() {
            @Override
            public void onSelect(int majorSelect, String minorSelect) {
                // Needed in the embedded path, where onActivityCreated may have shown the parent's
                // data without creating a presenter.
                if (presenter == null) {
                    initPresenter();
                }
                Logger.debug("SubjectAlbumFragment", "onMinorSelect() typeIndex = " + majorSelect + "   attributes = " + minorSelect);
                // A null minor selection clears the filter for that group; otherwise the value
                // replaces that group's attribute.
                if (minorSelect == null) {
                    presenter.removeAttribute(majorSelect);
                } else {
                    presenter.putAttribute(majorSelect, minorSelect);
                }
                // Resets to page 1 so the filtered result starts from the beginning; showList then
                // replaces the current items.
                presenter.setPage(1);
                presenter.loadSubject();
            }
        });
        bindingView.recyclerView.addHeaderView(tagView);
    }

    private void initRecyclerView() {
        // The adapter factory chosen here also sets the recycler view's layout manager and
        // adapter.
        int styleId = getArguments().getInt("styleId");
        // styleId 2: grid, 4: plain list, others: list with dividers
        switch (styleId) {
            case 2:
                adapter = new GridAdapterFactory().createAdapter(bindingView.recyclerView);
                break;
            case 4:
                adapter = new LinearAdapterFactory().createAdapter(bindingView.recyclerView);
                break;
            default:
                adapter = new DividerAdapterFactory().createAdapter(bindingView.recyclerView);
                break;
        }
        Logger.log("SubjectAlbumFragmentTAG", "initRecyclerView() styleId = " + styleId + "   categoryAdapter = " + adapter);
        // With refresh and load-more off, the recycler view shows only what the latest showList
        // passed in.
        bindingView.recyclerView.setPullRefreshEnabled(false);
        bindingView.recyclerView.setLoadingMoreEnabled(false);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<PayAlbum>() {
            @Override
            public void onItemClick(int position, View rootView, PayAlbum entity) {
                // Pushes an album page built from the clicked album's id, image URL and title onto
                // the activity's fragment stack.
                FragmentNavigator.from(getActivity())
                        .push(AlbumFragmentFactory.getInstance().createFragment(getActivity(), entity.getAlbumId(), entity.getImgUrl(), entity.getTitle()));
            }
        });
    }

    /**
     * Embedded fragments get no swipe layout.
     */
    @Override
    protected View attachSwipe(View contentView) {
        // Nested inside SubjectLoadingFragment, which wraps itself in createSwipeLayout.
        if (getParentFragment() instanceof SubjectLoadingFragment) {
            return contentView;
        }
        // A tab inside AlbumClassifyFragment, which has its own swipe layout.
        if (getArguments().getBoolean("isCategoryItem")) {
            return contentView;
        }
        return createSwipeLayout(contentView);
    }

    @Override
    protected LoadingLayout createLoadingLayout() {
        return LoadingLayout.wrap(bindingView.recyclerView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The parent type decides whether this fragment loads its own data or reuses the parent's.
        boolean fragmentLoading = getParentFragment() instanceof SubjectLoadingFragment;
        if (!fragmentLoading) {
            initPresenter();
        }
        initHeaderVisibility();
        // Has to run before showList, which uses the adapter created here.
        initRecyclerView();
        if (!fragmentLoading) {
            presenter.loadSubject();
        } else {
            // The parent stores this public field in its handleSpecial before it creates this
            // child, so it is normally set by the time this runs.
            AlbumEntity subjectEntity = ((SubjectLoadingFragment) getParentFragment()).subjectEntity;
            if (subjectEntity == null) {
                Logger.warn("SubjectPayAlbumFragment", "onActivityCreated() subjectEntity is Null!");
                initPresenter();
                presenter.loadSubject();
            } else {
                // Called before showList so the filter header is added above the list from the
                // parent's entity tags.
                handleSpecial(subjectEntity);
                List<PayAlbum> list = subjectEntity.getPayAlbums();
                showList(list);
            }
        }
    }

    @Override
    public void showLoadError(final String msg) {
        bindingView.recyclerView.refreshComplete();
        // Items from an earlier load stay visible after a failed reload; the error page appears
        // only when nothing is shown.
        if (adapter.getItems().isEmpty()) {
            showError(msg);
        }
    }

    @Override
    public void showList(List<PayAlbum> list) {
        showContentView();
        bindingView.recyclerView.refreshComplete();
        // Marks the list as complete, because each result is treated as the full list rather than
        // a page to append.
        bindingView.recyclerView.hasNoMore = true;
        // Clears and then adds, so the new list replaces the old items instead of extending them.
        adapter.clear();
        adapter.addAll(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean handleSpecial(AlbumEntity data) {
        //添加筛选条件
        initTagHeader(data.getTags());
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Tracking runs from onStart to onStop under one key.
        PageTracker.get("3").start();
    }

    @Override
    public void onStop() {
        super.onStop();
        PageTracker.get("3").stop();
    }

    /**
     * Each factory builds an adapter that renders one item view type, then sets the recycler
     * view's layout manager and adapter and returns the adapter.
     */
    public static class LinearAdapterFactory {

        public BaseRecyclerAdapter createAdapter(RecyclerView recyclerView) {
            final Context context = recyclerView.getContext();
            final BaseRecyclerAdapter<PayAlbum> adapter = new BaseRecyclerAdapter<PayAlbum>(context) {
                @Override
                protected BaseRecyclerAdapter.ItemRenderer createRenderer() {
                    return new BaseRecyclerAdapter.DefaultItemBinder() {
                        @Override
                        public View createView(int viewType) {
                            return new SubjectAlbumItemView(context);
                        }
                    };
                }
            };
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setAdapter(adapter);
            return adapter;
        }
    }

    public static class GridAdapterFactory {

        public BaseRecyclerAdapter createAdapter(RecyclerView recyclerView) {
            final Context context = recyclerView.getContext();
            final BaseRecyclerAdapter<PayAlbum> adapter = new BaseRecyclerAdapter<PayAlbum>(context) {
                @Override
                protected BaseRecyclerAdapter.ItemRenderer createRenderer() {
                    return new BaseRecyclerAdapter.DefaultItemBinder() {
                        @Override
                        public View createView(int viewType) {
                            return new SubjectAlbumGridItemView(context);
                        }
                    };
                }
            };
            // dp2px converts 6 dp and 2 dp to pixels for the grid spacing below.
            final int padding = DisplayUtils.dp2px(6.0F);
            final int spaces = DisplayUtils.dp2px(2.0F);
            recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    // Odd positions are treated as the right column and even positions as the
                    // left. Each item gets padding*2 on its outer side and padding-spaces on its
                    // inner side, for example 12dp and 4dp at these sizes.
                    int position = parent.getChildAdapterPosition(view);
                    if (position % 2 == 1) {
                        outRect.left = padding * 2;
                        outRect.right = padding - spaces;
                    } else {
                        outRect.left = padding - spaces;
                        outRect.right = padding * 2;
                    }
                }
            });
            recyclerView.setAdapter(adapter);
            return adapter;
        }
    }

    public static class DividerAdapterFactory {

        public BaseRecyclerAdapter createAdapter(RecyclerView recyclerView) {
            final Context context = recyclerView.getContext();
            final BaseRecyclerAdapter<PayAlbum> adapter = new BaseRecyclerAdapter<PayAlbum>(context) {
                @Override
                protected BaseRecyclerAdapter.ItemRenderer createRenderer() {
                    return new BaseRecyclerAdapter.DefaultItemBinder() {
                        @Override
                        public View createView(int viewType) {
                            return new SubjectAlbumDividerItemView(context);
                        }
                    };
                }
            };
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            // Unlike the linear factory, this one adds a divider decoration between rows.
            recyclerView.addItemDecoration(new DividerItemDecoration(context, 1));
            recyclerView.setAdapter(adapter);
            return adapter;
        }
    }
}

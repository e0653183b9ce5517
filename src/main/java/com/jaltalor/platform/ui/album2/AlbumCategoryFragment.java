/*
 * Shows a scrolling list of albums for one category and opens an album's detail page when a row is
 * tapped. onActivityCreated builds the title bar and the list first, then creates a PayPresenter
 * that this fragment also serves as the view for. It passes the category tag from the arguments
 * and starts the first load. The first page arrives through showAlbums, which replaces the list.
 * Scrolling to the end calls loadMore, whose pages arrive through appendAlbums, and failures from
 * either go to showLoadError.
 */
package com.jaltalor.platform.ui.album2;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jaltalor.platform.R;
import com.jaltalor.platform.databinding.FragmentAlbumCategoryBinding;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.common.widget.XRecyclerView;
import com.jaltalor.platform.dynamicpage.view.DynamicItemView;
import com.jaltalor.platform.http.bean.common.AlbumDetail;
import com.jaltalor.platform.util.fragment.AlbumFragmentFactory;
import com.jaltalor.platform.presenter.album.pay.PayPresenter;
import com.jaltalor.platform.ui.widget.album.item.BaseItemView;
import com.jaltalor.platform.ui.base.BaseBindingFragment;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.base.adapter.ItemBinder;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.util.DisplayUtils;
import com.jaltalor.platform.util.FormatUtils;
import com.jaltalor.platform.util.FragmentNavigator;
import com.jaltalor.platform.util.PayUtils;

import java.util.List;

/**
 * 专辑分类页
 */

public class AlbumCategoryFragment extends BaseBindingFragment<FragmentAlbumCategoryBinding> implements PayPresenter.PayView {
    /**
     * Created in initRecyclerView; showLoadError and the show/append callbacks read it, so the
     * list must be set up before the presenter delivers results.
     */
    private AlbumAdapter adapter;
    /**
     * Assigned in onActivityCreated only after initRecyclerView, so presenter results always find
     * an adapter in place.
     */
    private PayPresenter presenter;

    /**
     * Arguments go under "tag" and "title"; onActivityCreated reads the tag and initTitleBar reads
     * the title, so the fragment relies on being built here.
     */
    public static AlbumCategoryFragment newInstance(String key, String title){
        AlbumCategoryFragment fragment = new AlbumCategoryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("tag", key);
        bundle.putString("title", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initTitleBar(){
        CommonTitleView.TitleConfig config = CommonTitleView.titleConfig(getArguments().getString("title"));
            config.leftType = 0;
        bindingView.titleView.applyConfig(config);
        bindingView.titleView.setActivity(getActivity());
    }

    private void initRecyclerView(){
        adapter = new AlbumAdapter(getContext());
        bindingView.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        bindingView.recyclerView.setAdapter(adapter);
        // Pull-to-refresh is off, which is why onRefresh below is left empty; only loading more at
        // the bottom is wired up.
        bindingView.recyclerView.setPullRefreshEnabled(false);
        bindingView.recyclerView.setLoadingMoreEnabled(true);
        bindingView.recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // Requests the next page; its result comes back through appendAlbums or
                // showLoadError.
                presenter.loadMore();
            }
        });

        //跳转专辑详情页
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<AlbumDetail>() {
            @Override
            public void onItemClick(int position, View view, AlbumDetail albumDetail) {
                // The factory takes the album id as a string, so the numeric id is converted;
                // cover URL and title are passed along for the detail page.
                Fragment fragment = AlbumFragmentFactory.getInstance().create(getActivity(),
                        String.valueOf(albumDetail.getId()),
                        albumDetail.getMiddleCoverUrl(),
                        albumDetail.getAlbumTitle());
                FragmentNavigator.from(getActivity()).show(fragment);
            }
        });
    }

    @Override
    public void showLoading2() {

    }

    @Override
    public void showLoadError(String message) {
        bindingView.recyclerView.c();
        // The error page appears only when nothing is shown yet; if earlier pages exist, they stay
        // visible and the message is dropped.
        if (adapter.getItems().isEmpty()){
            showError(message);
        }
    }


    @Override
    public void showAlbums(List<AlbumDetail> albumDetailList) {
        bindingView.recyclerView.c();
        // A null or empty result returns before clearing, so a reload with zero albums keeps the
        // previous list rather than emptying it.
        if (DisplayUtils.isListEmpty(albumDetailList)){
            return;
        }
        // Clearing before adding makes a full load replace the list instead of duplicating rows.
        adapter.clear();
        adapter.addAll(albumDetailList);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected View attachSwipe(View view) {
        return createSwipeLayout(view);
    }

    @Override
    public void finishLoadMore() {
        bindingView.recyclerView.a();
    }

    @Override
    public void appendAlbums(List<AlbumDetail> albumDetailList) {
        bindingView.recyclerView.c();
        // An empty page leaves the list unchanged.
        if (DisplayUtils.isListEmpty(albumDetailList)){
            return;
        }
        // Adds after the existing rows without clearing, so pages appear in the order they arrive.
        adapter.addAll(albumDetailList);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected LoadingLayout createLoadingLayout() {
        // The loading and error overlay wraps only the list, so the title bar stays usable while
        // loading or after an error.
        return LoadingLayout.wrap(bindingView.recyclerView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Content is shown at once; the list fills when the presenter's first result arrives.
        showContentView();
        initTitleBar();
        initRecyclerView();

        String cate = getArguments().getString("tag");
        presenter = new PayPresenter(this, this);
        // The tag is set before load so the first request is already for this category.
        presenter.setTag(cate);
        presenter.load();
    }

    @Override
    public int getLayoutId() {
        return R.layout.jaltalor_fragment_album_category;
    }

    /**
     * Every item is drawn with an AlbumItemView, whatever the view type, using the context held by
     * the base adapter.
     */
    public class AlbumAdapter extends BaseRecyclerAdapter<AlbumDetail>{
        public AlbumAdapter(Context context) {
            super(context);
        }

        @Override
        protected ItemRenderer createRenderer() {
            return new DefaultItemBinder(){
                @Override
                public View createView(int viewType) {
                    return new AlbumItemView(context);
                }
            };
        }
    }

    /**
     * Fills the title, intro, count and cover views it inherits from BaseItemView with one album's
     * fields on each bind.
     */
    public class AlbumItemView extends BaseItemView implements ItemBinder<AlbumDetail>{
        public AlbumItemView(Context context) {
            super(context);
        }

        @Override
        public void bind(int position, AlbumDetail data) {
            // Loads the cover with a price label computed by PayUtils from the album, showing the
            // 1:1 loading image until it is ready.
            DynamicItemView.loadImage(coverView,
                    data.getMiddleCoverUrl(),
                    PayUtils.getPriceLabel(data),
                    8,
                    90,
                    90,
                    R.mipmap.jaltalor_loading_img_1_to_1);
            titleView.setText(data.getAlbumTitle());
            introView.setText(data.getAlbumIntro());
            // The track count is shown as a plain number, while the play count goes through
            // FormatUtils for display.
            trackCountView.setText(String.valueOf(data.getIncludeTrackCount()));
            playCountView.setText(FormatUtils.formatCount(data.getPlayCount()));
        }

        @Override
        protected int getLayoutId() {
            return R.layout.jaltalor_item_album_subject_style;
        }
    }
}

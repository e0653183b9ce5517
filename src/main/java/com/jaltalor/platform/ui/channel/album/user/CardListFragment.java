/*
 * Shows a titled list of blocks in one pass. newInstance stores a card id and a title in the
 * arguments. onActivityCreated shows the title, builds the adapter and hands the list view to a
 * CardListPresenter, which reports back through onLoaded or onEmpty. Tapped rows carry an
 * ActionEvent as a tag; only type 2562 is acted on, through ChannelFragment's action classes.
 */
package com.jaltalor.platform.ui.channel.album.user;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jaltalor.platform.R;
import com.jaltalor.platform.browse.CardListPresenter;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.databinding.JaltalorFragmentCardListBinding;
import com.jaltalor.platform.dynamicpage.adapter.PageBuilder;
import com.jaltalor.platform.dynamicpage.model.ActionEvent;
import com.jaltalor.platform.dynamicpage.model.Block;
import com.jaltalor.platform.sdk.JaltalorActivity;
import com.jaltalor.platform.ui.base.BaseBindingFragment;
import com.jaltalor.platform.ui.base.adapter.ClickHost;
import com.jaltalor.platform.ui.channel.ChannelFragment;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.util.FragmentNavigator;

import java.util.List;

/**
 * A card's "more" page: the categories as a tag grid (CardListPresenter) under the card's title. A tag opens
 * its category the way the channel page opens a nav item (2562).
 */
public class CardListFragment extends BaseBindingFragment<JaltalorFragmentCardListBinding>
        implements CardListPresenter.CardListCallback, ClickHost.OnItemClickListener {

    /**
     * Filled only by onLoaded, which appends and never clears.
     */
    private PageBuilder adapter;

    /**
     * Both values go into the arguments; onActivityCreated reads "title".
     */
    public static CardListFragment newInstance(String cardId, String title) {
        CardListFragment fragment = new CardListFragment();
        Bundle args = new Bundle();
        args.putString("cardId", cardId);
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.jaltalor_fragment_card_list;
    }

    /**
     * The loading, empty and error states wrap the list view alone, not the whole layout.
     */
    @Override
    protected LoadingLayout createLoadingLayout() {
        return LoadingLayout.wrap(bindingView.recyclerView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needs arguments from newInstance; without them getArguments() is null and this throws.
        bindingView.titleView.setTitleConfig(CommonTitleView.createConfig(getArguments().getString("title")));
        bindingView.titleView.setActivity(getActivity());
        adapter = new PageBuilder(getContext());
        adapter.setChildClickListener(this);
        bindingView.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        bindingView.recyclerView.setPullRefreshEnabled(false);
        bindingView.recyclerView.setAdapter(adapter);
        // A local presenter that gets this fragment as both arguments; it is given the list view
        // before loadData starts.
        CardListPresenter presenter = new CardListPresenter(this, this);
        presenter.setRecyclerView(bindingView.recyclerView);
        presenter.loadData();
    }

    @Override
    public void onLoaded(List<Block> blocks) {
        // Blocks are appended to whatever is already in the adapter.
        adapter.addAll(blocks);
        adapter.notifyDataSetChanged();
        showContentView();
    }

    @Override
    public void onEmpty() {
        getLoadingLayout().showEmpty();
    }

    @Override
    public void onItemClick(View view, int position) {
        Object event = view.getTag(R.id.jaltalor_dynpage_click_item);
        // Events of any other type, and rows without an event tag, do nothing.
        if (event instanceof ActionEvent && ((ActionEvent) event).getType() == 2562) {
            // Inside a JaltalorActivity whose helper reports that child pages are not full screen,
            // the page is pushed as a fragment; any other activity, or full-screen child pages,
            // gets ActivityChannelActions.
            ChannelFragment.ChannelActions actions = getActivity() instanceof JaltalorActivity && !((JaltalorActivity) getActivity()).getJaltalorActivityHelper().isChildPageFullScreen()
                    ? new ChannelFragment.FragmentChannelActions(FragmentNavigator.getInstance(getActivity())) : new ChannelFragment.ActivityChannelActions(getActivity());
            actions.openNavPage((ActionEvent) event);
        }
    }
}

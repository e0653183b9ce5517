/*
 * Runs a channel page in a fixed order of calls. onActivityCreated reads the ChannelBean from the
 * arguments, sets up the list with its footer rows and asks a CardListParser to load the channel.
 * The parser answers with onChannelLoaded, which shows the head rows and then calls loadDirect for
 * the cards, and that ends in onPage, onEmpty or onError. headerFactory and channelInfo stay null
 * until the first head data arrives, and the refresh methods rely on both. Every tap ends in the
 * abstract onItemClick(ActionEvent) that subclasses supply.
 */
package com.jaltalor.platform.ui.channel;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jaltalor.platform.R;
import com.jaltalor.platform.browse.CardListParser;
import com.jaltalor.platform.browse.ContentViewBuilder;
import com.jaltalor.platform.browse.HeaderViewFactory;
import com.jaltalor.platform.databinding.ChannelFragmentBinding;
import com.jaltalor.platform.dynamicpage.adapter.PageBuilder;
import com.jaltalor.platform.dynamicpage.model.ActionEvent;
import com.jaltalor.platform.dynamicpage.model.BannerData;
import com.jaltalor.platform.dynamicpage.model.Block;
import com.jaltalor.platform.dynamicpage.model.page.CardPageCallback;
import com.jaltalor.platform.dynamicpage.view.banner.BannerView;
import com.jaltalor.platform.http.bean.channel.ChannelBean;
import com.jaltalor.platform.http.bean.channel.ChannelResponse;
import com.jaltalor.platform.ui.base.BaseBindingFragment;
import com.jaltalor.platform.ui.base.adapter.ClickHost;
import com.jaltalor.platform.util.TemporaryProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * A channel's page of dynamic modules: the head rows (HeaderViewFactory) from the channel's head data, the card
 * rows (CardListParser) below them and the copyright footer. A tap on any row hands its ActionEvent to
 * onItemClick.
 */
public abstract class BaseChannelFragment extends BaseBindingFragment<ChannelFragmentBinding>
        implements ClickHost.OnItemClickListener, CardListParser.CardParseCallback, CardPageCallback {

    /** sort keys of the card rows: after the head rows (0x11000000..) and before the footer (0x72000000) */
    private static final int PAGE_STYLE = 0x30000000;

    /** the page the clicks come from: the channel id */
    protected final PageSource pageSource = new PageSource();
    /**
     * Created on the first onChannelLoaded and kept afterwards; it also holds the last head
     * response, which refreshFmViews reads back.
     */
    protected HeaderViewFactory headerFactory;
    protected PageBuilder adapter;
    /**
     * Replaced on each head load; refreshBannerViews reads its banner list.
     */
    protected ChannelResponse.ChannelInfo channelInfo;
    /**
     * Read from the arguments; its channel id keys every load and the page source.
     */
    private ChannelBean channel;
    private CardListParser parser;
    /**
     * The rows currently added as list headers; showHeadViews replaces the whole list each time.
     */
    private List<View> headViews = new ArrayList<>();

    /**
     * Row taps and dispatchEvent both end here, so a subclass handles an event in one place.
     */
    public abstract void onItemClick(ActionEvent actionEvent);

    public void dispatchEvent(ActionEvent actionEvent) {
        onItemClick(actionEvent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jaltalor_fragment_channel;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The arguments must hold a ChannelBean under "extraData"; if they don't, channel is null
        // and the next line throws.
        channel = (ChannelBean) getArguments().getSerializable("extraData");
        pageSource.source = channel.getChannelId();
        adapter = new PageBuilder(getContext());
        adapter.setChildClickListener(this);
        bindingView.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        bindingView.recyclerView.setPullRefreshEnabled(false);
        bindingView.recyclerView.setAdapter(adapter);
        // Footers are added only once; showHeadViews resets only the headers, so the footers
        // survive head reloads.
        for (View view : new ContentViewBuilder(getContext(), 0).buildViews()) {
            bindingView.recyclerView.addFooterView(view);
        }
        // The fragment is passed as both arguments, so the parser's results come back to the
        // callbacks of this class.
        parser = new CardListParser(this, this);
        // A retry repeats the first load below, so it runs through onChannelLoaded again.
        setLoadingLayoutRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                parser.load(channel.getChannelId(), BaseChannelFragment.this);
            }
        });
        // Starts the chain onChannelLoaded, then loadDirect, then onPage, onEmpty or onError.
        parser.load(channel.getChannelId(), this);
    }

    /**
     * A row's tap: the row keeps its event as its tag.
     */
    @Override
    public void onItemClick(View view, int position) {
        // Rows without an ActionEvent under this tag key are ignored.
        Object event = view.getTag(R.id.jaltalor_dynpage_click_item);
        if (event instanceof ActionEvent) {
            onItemClick((ActionEvent) event);
        }
    }

    @Override
    public int getPageStyle() {
        return PAGE_STYLE;
    }

    /**
     * The head data came: its rows show, then the cards load. The head rows' factory exists from then on.
     */
    @Override
    public void onChannelLoaded(ChannelResponse response) {
        // Later head loads reuse the same factory instead of creating another one.
        if (headerFactory == null) {
            headerFactory = new HeaderViewFactory(getActivity(), this, this);
        }
        channelInfo = response.getData();
        headerFactory.setExtraModule(channelInfo.hasExtraModule());
        // The head rows are in place before the cards are requested.
        showHeadViews(response);
        parser.loadDirect(channel.getChannelId(), this);
    }

    @Override
    public void onPage(List<Block> blocks) {
        // Each page replaces the blocks, so a retry or a second load does not append duplicates.
        adapter.clear();
        adapter.addAll(blocks);
        adapter.notifyDataSetChanged();
        showContentView();
    }

    @Override
    public void onError(String msg) {
        showError(msg);
    }

    @Override
    public void onEmpty() {
        // No cards still shows the content, so the head rows and footers stay visible.
        showContentView();
    }

    private void showHeadViews(ChannelResponse response) {
        // Old head rows are removed first; without this, every rebuild would stack another set.
        bindingView.recyclerView.resetHeaders();
        headViews = headerFactory.buildHeadViews(response, new TemporaryProperties.ShowModeSet(channel.getModeSet()));
        for (View view : headViews) {
            bindingView.recyclerView.addHeaderView(view);
        }
        // The adapter redraws so the new headers take effect.
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds the head rows again from the head data they were built from: the rows that hang on the login
     * (extra module, my FM) come or go.
     */
    protected void refreshFmViews() {
        // Does nothing until a head response has been stored.
        if (headerFactory.getChannelResponse() != null) {
            showHeadViews(headerFactory.getChannelResponse());
        }
    }

    /**
     * Binds the banner rows again to the banners of the head data.
     */
    protected void refreshBannerViews() {
        // Only BannerView rows are rebound; they use the channelInfo from the last
        // onChannelLoaded.
        for (View view : headViews) {
            if (view instanceof BannerView) {
                ((BannerView) view).bindData(0, new BannerData(channelInfo.getBanner()));
            }
        }
    }

    /**
     * source is set once, in onActivityCreated, to the channel id; subclasses read it through
     * getSource.
     */
    protected static class PageSource {
        private String source;

        public String getSource() {
            return source;
        }
    }
}

/*
 * Shows a subject's audio tracks under a header with its description and cover, and plays the list
 * when a track is tapped. Data comes either from its own SubjectPresenter or from the AlbumEntity
 * held by a parent SubjectLoadingFragment; handleSpecial binds the header and fills the
 * TrackAdapter. onActivityCreated creates the TrackListHelper before initAdapter, which attaches
 * the adapter to it; the helper is prepared before each playback and released in onDestroyView. A
 * bus subscription clears checked tracks whenever its event arrives.
 */
package com.jaltalor.platform.ui.subject;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jaltalor.platform.R;
import com.jaltalor.platform.databinding.FragmentSubjectAudioBinding;
import com.jaltalor.platform.browse.SubjectListView;
import com.jaltalor.platform.browse.SubjectPresenter;
import com.jaltalor.platform.common.utils.StatusBarUtils;
import com.jaltalor.platform.http.stat.PageTracker;
import com.jaltalor.platform.http.bean.album.AlbumDetailResponse;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;
import com.jaltalor.platform.sdk.event.RxEventBus;
import com.jaltalor.platform.sdk.event.RxEventMessage;
import com.jaltalor.platform.ui.adapter.TrackAdapter;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.channel.HeaderRecyclerFragment;
import com.jaltalor.platform.ui.util.BitmapTransforms;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.util.DisplayUtils;
import com.jaltalor.platform.util.FragmentNavigator;
import com.jaltalor.platform.util.Logger;
import com.jaltalor.platform.util.PlaylistUtils;
import com.jaltalor.platform.util.converter.AlbumTrackConverter;
import com.jaltalor.platform.util.callback.OrderItem;
import com.jaltalor.platform.util.track.TrackListHelper;
import com.jaltalor.rxcore.functions.Action1;

import java.util.List;

public class SubjectAudioFragment extends HeaderRecyclerFragment<FragmentSubjectAudioBinding> implements SubjectListView<AlbumDetailResponse.AlbumTrack> {
    private TrackAdapter adapter;
    /**
     * The subject last passed to bindSubject.
     */
    private AlbumDetailResponse.AlbumEntity subjectEntity;

    /**
     * Created in onActivityCreated before initAdapter attaches the adapter to it; released in
     * onDestroyView.
     */
    private TrackListHelper playlistController;

    public static SubjectAudioFragment newInstance(String categoryId, String title, boolean isCategoryItem) {
        SubjectAudioFragment fragment = new SubjectAudioFragment();
        Bundle args = new Bundle();
        args.putString("categoryId", categoryId);
        args.putString("title", title);
        args.putBoolean("isCategoryItem", isCategoryItem);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Creates the adapter through the provider, attaches it to the playlist helper and the
     * recycler view and gives it an order source; categoryId is captured for the PlayerExtra sent
     * with each playback.
     */
    private void initAdapter(final String categoryId) {
        ItemCountSource orderItem = new ItemCountSource();
        adapterProvider = createProvider();
        adapter = adapterProvider.createAdapter();
        playlistController.attachAdapter(adapter);
        adapter.setOrder(orderItem);
        recyclerView.setAdapter(adapter);

        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<AlbumDetailResponse.AlbumTrack>() {
            @Override
            public void onItemClick(int position, View v, AlbumDetailResponse.AlbumTrack albumTrack) {
                // On a tap the helper is prepared, the current items are converted to Playables
                // and handed to the shared player with this category id and byte 5, then playback
                // starts at the tapped position and the player screen opens.
                playlistController.prepare();
                LocalAudioPlayer player = LocalAudioPlayer.getInstance(getContext());
                player.setPlaylist(getPlayableList(), new PlayerExtra(null, categoryId, (byte) 5));
                player.playAt(position);
                FragmentNavigator.openPlayer(getActivity());
            }
        });

        adapterProvider.bindAdapter(adapter);
    }

    private void initRxBus() {
        // Listens for bus event type 2; each event clears the adapter's checked tracks and redraws
        // the list, and the subscription is registered through addSubscription.
        addSubscription(RxEventBus.getInstance().toObservable(2, RxEventMessage.class).subscribe(new Action1<RxEventMessage>() {
            @Override
            public void call(RxEventMessage message) {
                Logger.log(new Object[]{"SubjectAudioFragment initRxBus() DOWNLOAD_ADD "});
                if (adapter != null) {
                    adapter.clearChecked();
                    adapter.notifyDataSetChanged();
                }
            }
        }));
    }

    private AdapterProvider adapterProvider;

    /**
     * bindAdapter does nothing in this provider, although initAdapter still calls it last.
     */
    private AdapterProvider createProvider() {
        return new AdapterProvider() {
            @Override
            public void bindAdapter(TrackAdapter adapter) {
            }

            @Override
            public TrackAdapter createAdapter() {
                return new TrackAdapter(getContext());
            }
        };
    }


    /**
     * initAdapter calls createAdapter first and bindAdapter last, after the click listener is set.
     */
    public interface AdapterProvider {
        TrackAdapter createAdapter();

        void bindAdapter(TrackAdapter adapter);
    }


    private List<Playable> getPlayableList() {
        return PlaylistUtils.toPlayables(new AlbumTrackConverter(), adapter.getItems());
    }


    /**
     * Order info for the adapter. reversed is never set to true here, so isReverseOrder always
     * reports false.
     */
    class ItemCountSource implements OrderItem {
        private boolean reversed = false;

        @Override
        public boolean isReverseOrder() {
            return reversed;
        }

        @Override
        public int getListSize() {
            // Reads the live adapter count on every call, so it follows list replacements.
            return adapter.getItemCount();
        }
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void showLoadError(String errorMessage) {
        recyclerView.refreshComplete();
        // The tip is shown only when the list is empty, so an already filled list stays visible.
        if (adapter.getItems().isEmpty()) {
            showTip(errorMessage);
        }
    }

    @Override
    public void showList(List<AlbumDetailResponse.AlbumTrack> trackList) {
        // Replaces the whole list; refresh and load-more are disabled, so nothing is appended.
        recyclerView.refreshComplete();
        adapter.clear();
        adapter.addAll(trackList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean handleSpecial(AlbumDetailResponse.AlbumEntity subjectEntity) {
        // Binds the header and shows the entity's audios directly, then returns true.
        bindSubject(subjectEntity);
        showList(subjectEntity.getAudios());
        return true;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    protected boolean hasTitleBar() {
        // Category items have no title bar; bindSubject uses this to decide whether the cover
        // needs a status-bar margin.
        return !getArguments().getBoolean("isCategoryItem");
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.jaltalor_fragment_subject_album_detail_header;
    }

    @Override
    protected ViewGroup getHeaderView() {
        return null;
    }

    public void bindSubject(AlbumDetailResponse.AlbumEntity subject) {
        this.subjectEntity = subject;
        // An empty description hides the text view instead of leaving a blank line.
        if (!TextUtils.isEmpty(subject.getDescription())) {
            contentBinding.descriptionView.setText(subject.getDescription());
        } else {
            contentBinding.descriptionView.setVisibility(View.GONE);
        }

        // Checked separately from hasTitleBar; when the binding exists, the subject name is shown
        // on a transparent title bar.
        if (titleBarBinding != null) {
            CommonTitleView.TitleConfig titleConfig = CommonTitleView.createConfig(subject.getName());
            titleConfig.transparent = true;
            titleBarBinding.titleView.setConfig(titleConfig);
            titleBarBinding.titleView.setActivity(getActivity());
        }

        // With a title bar, the cover's top margin is set to the status bar height.
        if (hasTitleBar()) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) contentBinding.coverView.getLayoutParams();
            params.setMargins(0, StatusBarUtils.getStatusBarHeight(getContext()), 0, 0);
        }
        // 图片
        BitmapTransforms.loadImage(contentBinding.coverView, subject.getImgUrl(),  R.mipmap.jaltalor_loading_img_2_to_1, 8, 280, 150);
    }

    @Override
    protected String getTitle() {
        return null;
    }

    @Override
    public boolean isDarkTheme() {
        return true;
    }

    @Override
    protected View attachSwipe(View contentView) {
        if (getParentFragment() instanceof SubjectLoadingFragment) {
            return contentView;
        }
        if (getArguments().getBoolean("isCategoryItem")) {
            return contentView;
        }
        return createSwipeLayout(contentView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String categoryId = getArguments().getString("categoryId");
        boolean enableLoading = getParentFragment() instanceof SubjectLoadingFragment;
        SubjectPresenter presenter = null;
        if (!enableLoading) {
            presenter = new SubjectPresenter(this, this);
            presenter.setSubjectId(categoryId);
        }

        playlistController = new TrackListHelper(categoryId, (byte) 5);
        initAdapter(categoryId);

        if (!enableLoading) {
            presenter.loadSubject();
        } else {
            AlbumDetailResponse.AlbumEntity subjectEntity = ((SubjectLoadingFragment) getParentFragment()).subjectEntity;
            // Without a parent entity this returns early, so on that path initRxBus and the
            // category spacer below are not applied.
            if (subjectEntity == null) {
                Logger.logWarning("SubjectAudioFragment", "onActivityCreated() subjectEntity is Null!");
                return;
            }
            handleSpecial(subjectEntity);
        }
        initRxBus();
        // Category items get a 12dp spacer instead of the layout's own size.
        if (getArguments().getBoolean("isCategoryItem")) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(12.0F));
            contentBinding.spacerView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the helper created in onActivityCreated when the view goes away.
        playlistController.release();
    }

    @Override
    public void onStart() {
        super.onStart();
        PageTracker.forPage("3").start();
    }

    @Override
    public void onStop() {
        super.onStop();
        PageTracker.forPage("3").stop();
    }

}

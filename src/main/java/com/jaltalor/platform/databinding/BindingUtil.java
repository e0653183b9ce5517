/*
 * Maps layout resource ids to binding classes in a static table filled once when the class loads;
 * inflate builds the view tree and then the binding registered for that id through its public
 * single-View constructor. A layout must be added to the table before inflate is used on it, and
 * if an id is put twice the later class replaces the earlier one.
 */
package com.jaltalor.platform.databinding;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaltalor.platform.R;

/**
 * Inflates a layout and wraps it in the binding class registered for that layout.
 */
public class BindingUtil {

    /**
     * SparseArray keys on the int layout id without boxing; get returns null for an id that was
     * never put.
     */
    private static final SparseArray<Class<? extends ViewBinding>> BINDINGS = new SparseArray<>();

    static {
        BINDINGS.put(R.layout.jaltalor_fragment_album_detail_intro, AlbumIntroBinding.class);
        BINDINGS.put(R.layout.jaltalor_base_header_title_bar, TitleBarBinding.class);
        BINDINGS.put(R.layout.jaltalor_fragment_my_fm_item, ChannelBinding.class);
        BINDINGS.put(R.layout.jaltalor_fragment_top_news, MyFmTopNewsBinding.class);
        BINDINGS.put(R.layout.jaltalor_flavor_wifi_fragment_album_detail_header, AlbumDetailHeaderBinding.class);
        BINDINGS.put(R.layout.jaltalor_fragment_channel, ChannelFragmentBinding.class);
        BINDINGS.put(R.layout.jaltalor_fragment_jump_channel, JaltalorFragmentJumpChannelBinding.class);
        BINDINGS.put(R.layout.jaltalor_fragment_music, JaltalorFragmentMusicBinding.class);
        BINDINGS.put(R.layout.jaltalor_fragment_content_music, JaltalorFragmentContentMusicBinding.class);
        BINDINGS.put(R.layout.jaltalor_fragment_card_list, JaltalorFragmentCardListBinding.class);
        BINDINGS.put(R.layout.jaltalor_fragment_search, FragmentSearchBinding.class);
        BINDINGS.put(R.layout.jaltalor_fragment_search_album, FragmentSearchAlbumBinding.class);
        BINDINGS.put(R.layout.jaltalor_fragment_search_track, JaltalorFragmentSearchTrackBinding.class);
        BINDINGS.put(R.layout.jaltalor_fragment_search_result, JaltalorFragmentSearchResultBinding.class);
        BINDINGS.put(R.layout.jaltalor_fragment_search_noresult, SearchNoResultBinding.class);
        BINDINGS.put(R.layout.jaltalor_fragment_subscribed, FragmentSubscribedBinding.class);
        BINDINGS.put(R.layout.jaltalor_fragment_album_list, FragmentAlbumListBinding.class);
        BINDINGS.put(R.layout.jaltalor_fragment_recent_play, FragmentRecentPlayBinding.class);
        BINDINGS.put(R.layout.jaltalor_fragment_all_subject_catagory, AllSubjectCategoryBinding.class);
        BINDINGS.put(R.layout.jaltalor_fragment_subject_loading, FragmentSubjectLoadingBinding.class);
        BINDINGS.put(R.layout.jaltalor_fragment_subject_album_detail_header, FragmentSubjectAudioBinding.class);
        // one layout, two names: the header binding is also the plain one
        BINDINGS.put(R.layout.jaltalor_fragment_listen_list_detail_header, FragmentListenListDetailHeaderBinding.class);
        BINDINGS.put(R.layout.jaltalor_fragment_my_fm, MyFMBinding.class);
        BINDINGS.put(R.layout.jaltalor_fragment_album_classify, FragmentAlbumClassifyBinding.class);
        BINDINGS.put(R.layout.jaltalor_fragment_album_classify_list, FragmentAlbumClassifyListBinding.class);
        BINDINGS.put(R.layout.jaltalor_fragment_album_category, FragmentAlbumCategoryBinding.class);
        BINDINGS.put(R.layout.jaltalor_fragment_album_detail_header, AlbumDetailBinding.class);
        BINDINGS.put(R.layout.jaltalor_fragment_vip_buy, JaltalorFragmentVipBuyBinding.class);
        BINDINGS.put(R.layout.jaltalor_fragment_downloaded_album_detail_header, DownloadedAlbumDetailBinding.class);
        BINDINGS.put(R.layout.jaltalor_fragment_album_loading, FragmentAlbumLoadingBinding.class);
        BINDINGS.put(R.layout.jaltalor_fragment_album_pay_impl, JaltalorFragmentAlbumPayImplBinding.class);
        BINDINGS.put(R.layout.jaltalor_fragment_album_pay_impl_detail, JaltalorFragmentAlbumPayImplDetailBinding.class);
        BINDINGS.put(R.layout.jaltalor_fragment_album_pay_impl_list, JaltalorFragmentAlbumPayImplListBinding.class);
    }

    /**
     * T is taken from the caller's assignment and never checked here, so a wrong type shows up as
     * a ClassCastException where the result is stored, e.g. putting the jaltalor_fragment_my_fm
     * binding into an AlbumIntroBinding variable.
     */
    @SuppressWarnings("unchecked")
    public static <T> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent, boolean attachToParent) {
        // With attachToParent true, LayoutInflater returns parent rather than the layout's own
        // root, so the binding is then built on parent. Inflation also comes before the lookup, so
        // the views are already added to parent by the time an unregistered id throws.
        View root = inflater.inflate(layoutId, parent, attachToParent);
        Class<? extends ViewBinding> type = BINDINGS.get(layoutId);
        if (type == null) {
            // getResourceName puts the readable layout name in the message instead of the bare int
            // id.
            throw new IllegalArgumentException("no binding for layout " + inflater.getContext().getResources().getResourceName(layoutId));
        }
        try {
            // getConstructor sees only public constructors; a missing or non-public View
            // constructor, or one that throws, arrives as a ReflectiveOperationException.
            return (T) type.getConstructor(View.class).newInstance(root);
        } catch (ReflectiveOperationException e) {
            // Rethrown unchecked with the cause kept, so callers need no try block and the
            // original failure still shows in the trace.
            throw new IllegalStateException(e);
        }
    }
}

/*
 * Looks up the album as a paid album through AlbumPayFetcher and then puts one child page in the
 * loading root. On success that page is AlbumPurchaseFragment with the album title; on failure it
 * is AlbumDetailFragment. The loading layout shows until either child is placed, and both children
 * get the id and cover from this fragment's arguments. It must be created with newInstance, since
 * onActivityCreated reads those arguments.
 */
package com.jaltalor.platform.ui.album;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.databinding.FragmentAlbumLoadingBinding;
import com.jaltalor.platform.http.bean.common.AlbumDetail;
import com.jaltalor.platform.presenter.album.pay.AlbumPayFetcher;
import com.jaltalor.platform.ui.album2.AlbumPurchaseFragment;
import com.jaltalor.platform.ui.base.BaseBindingFragment;

/**
 * An album known by its id and cover only: asks the platform for it as a paid album, then shows its purchase page,
 * or else (a free album, or no answer) its detail page, which loads it and shows its own error.
 */
public class AlbumLoadingFragment extends BaseBindingFragment<FragmentAlbumLoadingBinding> {

    public static AlbumLoadingFragment newInstance(String albumId, String albumImg) {
        AlbumLoadingFragment fragment = new AlbumLoadingFragment();
        Bundle bundle = new Bundle();
        bundle.putString("albumId", albumId);
        bundle.putString("albumImg", albumImg);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.jaltalor_fragment_album_loading;
    }

    @Override
    protected LoadingLayout createLoadingLayout() {
        return LoadingLayout.wrap(bindingView.loadingView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getArguments is null unless newInstance set it, and then this line would throw.
        final String albumId = getArguments().getString("albumId");
        final String albumImg = getArguments().getString("albumImg");
        new AlbumPayFetcher(this, new AlbumPayFetcher.Callback() {
            @Override
            public void onSuccess(AlbumDetail album) {
                // Only the title comes from the fetched album; the id and cover come from the
                // arguments.
                showPage(AlbumPurchaseFragment.newInstance(albumId, albumImg, album.getAlbumTitle()));
            }

            @Override
            public void onFailure(String message) {
                showPage(AlbumDetailFragment.newInstance(albumId, albumImg));
            }
        }).load(albumId);
    }

    private void showPage(Fragment page) {
        // commitAllowingStateLoss still places the page when the result arrives after the state
        // was saved, where commit would throw; in that case the change can be lost on restore.
        getChildFragmentManager().beginTransaction().replace(R.id.layout_loading_root, page).commitAllowingStateLoss();
        showContentView();
    }
}

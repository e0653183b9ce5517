/*
 * Chooses which fragment opens an album or a search pane. Each factory method first asks flavor():
 * in Normal SDK mode that is null and the platform's own fragment is built, in any other mode the
 * call goes to the Flavor from FlavorProvider and its result is returned as is. The many create*
 * overloads only forward to the five core builders, while the open* methods skip the mode check
 * and always go to the flavor.
 */
package com.jaltalor.platform.util.fragment;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.jaltalor.platform.JaltalorPlatform;
import com.jaltalor.platform.flavor.Flavor;
import com.jaltalor.platform.flavor.FlavorProvider;
import com.jaltalor.platform.ui.album.AlbumDetailFragment;
import com.jaltalor.platform.ui.album.AlbumLoadingFragment;
import com.jaltalor.platform.ui.album2.AlbumPurchaseFragment;
import com.jaltalor.platform.ui.search.RecommendBaseFragment;
import com.jaltalor.platform.ui.search.SearchNoResultFragment;
import com.jaltalor.platform.ui.search.SearchResultFragment;
import com.jaltalor.platform.util.FragmentNavigator;

/**
 * Builds the album pages: a free album opens its detail page, a paid one its purchase page. In the Push and Data
 * SDK modes the flavor builds them instead (the Data flavor hands the album to the host), and the search panes too.
 * The overloads taking a container id are the same pages, built without an activity.
 */
public class AlbumFragmentFactory {

    /**
     * Created when the class loads, so getInstance never returns null and needs no locking.
     */
    private static final AlbumFragmentFactory instance = new AlbumFragmentFactory();

    public static AlbumFragmentFactory getInstance() {
        return instance;
    }

    private static Flavor flavor() {
        // The mode is read on every call, not cached, so a mode change takes effect for the next
        // page built; null is the signal for the platform's own fragments.
        return JaltalorPlatform.getSdkMode() == JaltalorPlatform.SDKMode.Normal ? null : FlavorProvider.get();
    }

    /** An album not known as free or paid (category lists): its purchase page when the platform sells it, else its detail page. */
    public Fragment createAlbumFragment(Activity activity, String albumId, String albumImg) {
        Flavor flavor = flavor();
        // Normal mode returns AlbumLoadingFragment with the id and image; the flavor receives only
        // the activity and id, so the image is not passed to it.
        return flavor != null ? flavor.openAlbum(activity, albumId) : AlbumLoadingFragment.newInstance(albumId, albumImg);
    }

    /** A paid album: its purchase page. */
    public Fragment createAlbumFragment(Activity activity, String albumId, String albumImg, String albumTitle) {
        Flavor flavor = flavor();
        // The flavor is told the album is paid through the fixed true flag; the image reaches only
        // the Normal-mode purchase page.
        return flavor != null ? flavor.openAlbumWithFlag(activity, albumId, albumTitle, true)
                : AlbumPurchaseFragment.newInstance(albumId, albumImg, albumTitle);
    }

    /** The purchase page when the album is paid, else its detail page. */
    public Fragment createAlbumFragment(Activity activity, String albumId, String albumTitle, boolean paid) {
        Flavor flavor = flavor();
        if (flavor != null) return flavor.openAlbumWithFlag(activity, albumId, albumTitle, paid);
        // Neither page gets an image here: both are passed null for it.
        return paid ? AlbumPurchaseFragment.newInstance(albumId, null, albumTitle) : AlbumDetailFragment.newInstance(albumId, null);
    }

    /** A free album named by its platform (or supplier) and that side's id; the last value is the cover. */
    public Fragment createAlbumFragment(Activity activity, String albumId, String platformId, String albumName, String albumImg) {
        Flavor flavor = flavor();
        // In Normal mode only the id and image reach the detail page.
        return flavor != null ? flavor.openAlbumByPlatform(activity, albumId, platformId, albumName, albumImg)
                : AlbumDetailFragment.newInstance(albumId, albumImg);
    }

    /** A purchased album: its purchase page, which shows it bought. */
    public Fragment createCategoryFragment(Activity activity, String albumId, String albumTitle) {
        Flavor flavor = flavor();
        // Unlike the paid overload above, the flavor gets only the id here, with no title or paid
        // flag.
        return flavor != null ? flavor.openAlbum(activity, albumId) : AlbumPurchaseFragment.newInstance(albumId, null, albumTitle);
    }

    /**
     * This and the forwarding methods below add nothing: each passes its arguments unchanged to
     * the createAlbumFragment overload with the matching parameter types, so their behaviour is
     * that overload's.
     */
    public Fragment create(Activity activity, String albumId, String albumImg) {
        return createAlbumFragment(activity, albumId, albumImg);
    }

    public Fragment create(Activity activity, String albumId, String albumImg, String albumTitle) {
        return createAlbumFragment(activity, albumId, albumImg, albumTitle);
    }

    public Fragment createFragment(Activity activity, String albumId, String albumImg, String albumTitle) {
        return createAlbumFragment(activity, albumId, albumImg, albumTitle);
    }

    public Fragment createFragment(Activity activity, String albumId, String supplierId, String supplierAlbumId, String albumImg) {
        return createAlbumFragment(activity, albumId, supplierId, supplierAlbumId, albumImg);
    }

    public Fragment createPaidAlbumFragment(Activity activity, String albumId, String albumImg, String albumTitle) {
        return createAlbumFragment(activity, albumId, albumImg, albumTitle);
    }

    public Fragment createAlbumFragmentWithTitle(Activity activity, String albumId, String albumImg, String albumTitle) {
        return createAlbumFragment(activity, albumId, albumImg, albumTitle);
    }

    public Fragment createVipAlbumFragment(Activity activity, String albumId, String albumTitle, boolean vip) {
        // vip is passed as the paid flag, so true opens the purchase page in Normal mode.
        return createAlbumFragment(activity, albumId, albumTitle, vip);
    }

    public Fragment createSupplierAlbumFragment(Activity activity, String albumId, String supplierId, String supplierAlbumId, String albumImg) {
        return createAlbumFragment(activity, albumId, supplierId, supplierAlbumId, albumImg);
    }

    public Fragment createFragment(int containerId, String albumId, String albumImg) {
        // These container-id overloads pass a null activity, so outside Normal mode the flavor is
        // called without one.
        return createAlbumFragment(null, albumId, albumImg);
    }

    public Fragment createFragment(int containerId, String albumId, String albumImg, String albumTitle) {
        return createAlbumFragment(null, albumId, albumImg, albumTitle);
    }

    public Fragment createFragment(int containerId, String albumId, String albumTitle, boolean paid) {
        return createAlbumFragment(null, albumId, albumTitle, paid);
    }

    public Fragment createPage(int containerId, String albumId, String albumTitle) {
        return createCategoryFragment(null, albumId, albumTitle);
    }

    /** Opens the purchased album's page from the activity. */
    public void openPage(Activity activity, String albumId, String albumTitle) {
        // The page is built with the same activity the navigator shows it in, so in Normal mode
        // this always shows a purchase page.
        FragmentNavigator.from(activity).show(createCategoryFragment(activity, albumId, albumTitle));
    }

    // The open* calls go to the flavor alone (Data mode): each hands the host the album with its own type.

    public Fragment openAlbumDetail(Activity activity, String albumId, String remark, String sourceType) {
        // FlavorProvider is called directly whatever the SDK mode, so these methods reach the
        // flavor even in Normal mode.
        return FlavorProvider.get().openAlbumWithSource(activity, albumId, remark, sourceType);
    }

    public Fragment openAlbumPlayer(Activity activity, String albumId, String albumName, boolean vip) {
        return FlavorProvider.get().openAlbumWithFlag(activity, albumId, albumName, vip);
    }

    public Fragment openAlbumWithSource(Activity activity, String albumId, String platformId, String albumName, String sourceType) {
        return FlavorProvider.get().openAlbumByPlatform(activity, albumId, platformId, albumName, sourceType);
    }

    public Fragment openAlbumPage(Activity activity, String albumId, String albumName) {
        return FlavorProvider.get().openAlbum(activity, albumId);
    }

    /** An album of no given platform. */
    public Fragment openAlbum(Activity activity, String albumId, String albumImg) {
        // The platform id and name go as null, with the image in the last slot.
        return FlavorProvider.get().openAlbumByPlatform(activity, albumId, null, null, albumImg);
    }

    /** The search pane for results. */
    public RecommendBaseFragment createResultFragment() {
        Flavor flavor = flavor();
        // Normal mode builds a new SearchResultFragment on each call; nothing is cached.
        return flavor != null ? flavor.createSearchPage() : new SearchResultFragment();
    }

    /** The search pane shown when nothing was found. */
    public SearchNoResultFragment createNoResultFragment() {
        Flavor flavor = flavor();
        // Both branches must yield a SearchNoResultFragment, so a flavor's no-result page is that
        // type or a subclass of it.
        return flavor != null ? flavor.createNoResultPage() : new SearchNoResultFragment();
    }
}

package com.jaltalor.platform;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.jaltalor.platform.common.cache.JumpParams;
import com.jaltalor.platform.sdk.AlbumCore;
import com.jaltalor.platform.sdk.XmlyRequest;
import com.jaltalor.platform.sdk.XmlyResource;
import com.jaltalor.platform.sdk.burl.BatchAudioUrlRequest;
import com.jaltalor.platform.sdk.burl.GetBurl;
import com.jaltalor.platform.sdk.category.CategoryListRequest;
import com.jaltalor.platform.sdk.category.XmlyCategory;
import com.jaltalor.platform.sdk.impl.AlbumRequest;
import com.jaltalor.platform.sdk.xiaoyaos.PlayerAdapter;
import com.jaltalor.platform.sdk.xiaoyaos.XiaoyaAdapter;
import com.jaltalor.platform.util.AppConfig;
import com.jaltalor.platform.util.AppContext;
import com.jaltalor.platform.util.FragmentNavigator;
import com.jaltalor.platform.xiaoyaos.NluDispatcher;

/**
 * The content SDK's entry for its host app: init, the SDK mode, and the requests the host makes.
 * Credentials come from the host's manifest meta-data (or AppConfig.setCredentials); without them requests fail.
 */
public final class JaltalorPlatform {

    public enum SDKMode {
        Normal, Push, Data
    }

    /**
     * Constant values reported by the getters below.
     */
    private static final String VERSION_NAME = "1.0.0";
    private static final int VERSION_CODE = 1;
    private static final String CHANNEL = "sdk";
    private static final String BUILD_TIME = "";

    /**
     * Normal until the host calls setSDKMode. Static, so the mode is one per process.
     */
    private static SDKMode sdkMode = SDKMode.Normal;

    private JaltalorPlatform() {
    }

    /**
     * Called once from the host's Application.onCreate. Registers the voice commands' OS adapter and player.
     */
    public static void init(Application application) {
        // Set first, because NetworkInterceptor and DefaultClientProvider fetch the application
        // through AppContext.
        AppContext.setApplication(application);
        // Called to create the AppConfig instance now. The returned instance is not kept.
        AppConfig.getInstance(application);
        // Classes are registered here, not instances.
        NluDispatcher.setXiaoyaOsClass(XiaoyaAdapter.class);
        NluDispatcher.setPlayerClass(PlayerAdapter.class);
    }

    public static SDKMode getSdkMode() {
        return sdkMode;
    }

    public static void setSDKMode(SDKMode mode) {
        sdkMode = mode;
    }

    public static String getVersionName() {
        return VERSION_NAME;
    }

    public static int getVersionCode() {
        return VERSION_CODE;
    }

    public static String getChannel() {
        return CHANNEL;
    }

    public static String getBuildTime() {
        return BUILD_TIME;
    }

    public static XmlyRequest queryCategoriesList(XmlyCategory.CategoryListCallback callback) {
        return new CategoryListRequest().loadCategories(callback);
    }

    /**
     * An album's detail and its first page of tracks; the page's loadNextPage() brings the next ones to the same
     * callback. The album type picks the source (4097 free album, 4098 paid album, 8193 subject, 12289 app album,
     * 16385 column); another type starts nothing and gives null.
     */
    public static XmlyRequest queryAlbumDetail(AlbumCore albumCore, XmlyResource.AlbumDetailPage page) {
        return new AlbumRequest(page).load(albumCore);
    }

    /**
     * The play urls of the given tracks; paid ones only for a signed-in user who bought them.
     */
    public static XmlyRequest getBatchAudioUrl(String[] ids, boolean isPaid, GetBurl.PlayDeviceType type, String deviceId,
                                               String oaid, GetBurl.BatchAudioUrlCallback callback) {
        return new BatchAudioUrlRequest().fetchAudioUrls(ids, isPaid, type, deviceId, oaid, callback);
    }

    /** Opens the player screen (the SDK's own, or the one the host set). */
    public static void startMusicPlayerActivity(Activity activity) {
        FragmentNavigator.openPlayer(activity);
    }

    /** Opens the login screen; its result comes back to the activity under the request code. */
    public static void startLoginActivityForResult(Activity activity, int requestCode) {
        // The activity is named by a string, so it has to be declared in the manifest under
        // exactly this name.
        activity.startActivityForResult(new Intent().setClassName(activity, "com.jaltalor.platform.ui.activity.DialogLoginActivity"), requestCode);
    }

    /** Opens the search page (page type 13) in the SDK's page container, named by class as FragmentNavigator does. */
    public static void startSearchActivity(Activity activity) {
        Intent intent = new Intent().setClassName(activity, "com.jaltalor.platform.ui.activity.JumpProxyActivity");
        // The key must stay "jumpProxy", because JumpProxyActivity reads the params back under
        // that name.
        intent.putExtra("jumpProxy", new JumpParams(13));
        activity.startActivity(intent);
    }
}

/*
 * Connects a WebView's browser-chrome events to the hosting WebViewActivity and its WebPageHost.
 * Progress and titles go to the host, and fullscreen video moves into the activity's fullscreen
 * container with a forced orientation. Image picking runs through a system chooser whose result
 * the activity hands back. Camera and microphone requests are granted only to pages on the trusted
 * domains, after the user is asked for any missing runtime permission; the request waits in a
 * field until handlePermissionsResult receives the answer.
 */
package com.jaltalor.platform.ui.webview.config;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import com.jaltalor.platform.R;
import com.jaltalor.platform.ui.activity.WebViewActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Description: webview chrome client
 *
 * @see WebChromeClient
 */
public class WebViewChromeClient extends WebChromeClient {
    public static int REQUEST_CODE_FIRST = 0x01;
    /**
     * REQUEST_CODE_FILE_CHOOSER starts the image chooser; handleMultiFileResult does not check the
     * code, so the activity must pass it only the result for this code.
     */
    public static int REQUEST_CODE_FILE_CHOOSER = 0x02;
    private WebPageHost host;
    private WebViewActivity activity;

    private String pageTitle = "";
    private ValueCallback<Uri> filePathCallback;
    private ValueCallback<Uri[]> filePathsCallback;
    private View customView;
    private CustomViewCallback customViewCallback;
    private View videoLoadingView;
    private PermissionRequest pendingPermissionRequest;

    /**
     * The host must also be a WebViewActivity, or the cast throws ClassCastException; both fields
     * then refer to the same object.
     */
    public WebViewChromeClient(WebPageHost host) {
        this.host = host;
        activity = (WebViewActivity) host;
    }

    // For Android >= 5.0
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathsCallback, FileChooserParams fileChooserParams) {
        // Returning true tells WebView the callback will be answered later, through
        // handleMultiFileResult. The accept types in fileChooserParams are not read, so only
        // images are offered.
        openImageChooser(filePathsCallback);
        return true;
    }

    private void openImageChooser(ValueCallback<Uri[]> filePathsCallback) {
        this.filePathsCallback = filePathsCallback;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        // Wrapping the GET_CONTENT intent in ACTION_CHOOSER lets the user pick which app supplies
        // the image, under the given title.
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, i);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "图片选择");
        activity.startActivityForResult(chooserIntent, REQUEST_CODE_FILE_CHOOSER);
    }

    public void handleSingleFileResult(Intent data, int resultCode) {
        if (null == filePathCallback) return;

        Uri result = (data == null || resultCode != Activity.RESULT_OK) ? null : data.getData();
        filePathCallback.onReceiveValue(result);
        filePathCallback = null;
    }

    @Override
    public void onHideCustomView() {
        // With no custom view showing there is nothing to hide, and customViewCallback is not
        // touched before onShowCustomView has set it.
        if (customView == null)
            return;

        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        customView.setVisibility(View.GONE);
        // 移除全屏视图并把当前视图切换到普通模式下
        if (null != activity.getFullScreenContainer()) {
            activity.getFullScreenContainer().removeView(customView);
        }
        // Cleared before the host hooks run, so isCustomViewShowing already reports false while
        // they run.
        customView = null;

        host.beforeHideCustomView();
        customViewCallback.onCustomViewHidden();
        host.afterHideCustomView();
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        host.beforeShowCustomView();
        // 如果当前view已经显示了，则直接返回
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        activity.fullViewAddView(view);
        customView = view;
        customViewCallback = callback;
        host.afterShowCustomView();
    }

    public boolean isCustomViewShowing() {
        return customView != null;
    }

    /**
     * 对于音视频资源、请求权限结果的处理
     * Android 版本大于 5.0 时，才支持音视频资源
     *
     * @param request PermissionRequest
     */
    @Override
    public void onPermissionRequest(PermissionRequest request) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            super.onPermissionRequest(request);
            return;
        }
        // Any origin outside the trusted domains is denied without asking the user.
        if (isTrustedOrigin(request.getOrigin())) {
            String[] permissions = mapResourcesToPermissions(request.getResources());
            // Request code 66 ties the system's answer to handlePermissionsResult. If nothing is
            // missing, or below Android 6.0, this returns false and the request is granted at
            // once. A request whose resources map to no permission passes an empty array and is
            // granted here too.
            if (requestPermissionsIfNeeded(activity, 66, permissions)) {
                // Granted or denied once the user has answered, in handlePermissionsResult.
                pendingPermissionRequest = request;
                Toast.makeText(activity, "请打开权限", Toast.LENGTH_SHORT).show();
            } else {
                request.grant(request.getResources());
            }
        } else {
            request.deny();
        }
    }

    /**
     * The user's answer to the permissions asked for a trusted page's capture (request code 66).
     */
    public void handlePermissionsResult(int[] grantResults) {
        if (pendingPermissionRequest == null) return;
        // Starts false, so an empty result array denies. Otherwise every entry must be granted:
        // for example, {GRANTED, DENIED} denies.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            pendingPermissionRequest.grant(pendingPermissionRequest.getResources());
        } else {
            pendingPermissionRequest.deny();
        }
        pendingPermissionRequest = null;
    }

    /**
     * Pages of these hosts may capture audio and video, and read the signed-in user's tokens.
     */
    static boolean isTrustedOrigin(Uri origin) {
        // Lowercased with Locale.US so letter case and the device locale cannot change the match.
        // A null origin, or one without a host, is not trusted.
        String host = origin == null ? null : origin.getHost();
        if (host != null) {
            host = host.toLowerCase(Locale.US);
        }
        return host != null && (isHostWithin(host, "ximalaya.com") || isHostWithin(host, "ximalayaos.com"));
    }

    private static boolean isHostWithin(String host, String domain) {
        // Matches the domain itself or any subdomain. 'm.ximalaya.com' passes, but
        // 'notximalaya.com' fails because the suffix must follow a dot.
        return host.equals(domain) || host.endsWith("." + domain);
    }


    public void handleMultiFileResult(Intent data, int resultCode) {
        if (null == filePathsCallback) return;

        // Only the single URI from data.getData() is passed on. A cancelled or empty result gives
        // an empty array rather than null.
        if (data != null && resultCode == Activity.RESULT_OK && null != data.getData()) {
            Uri result = data.getData();
            Uri[] results = new Uri[]{result};
            filePathsCallback.onReceiveValue(results);
        } else {
            Uri[] results = new Uri[]{};
            filePathsCallback.onReceiveValue(results);
        }

        filePathsCallback = null;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        host.onProgressChanged(newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        activity.updateTitle(title);
        pageTitle = title;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public View getVideoLoadingProgressView() {
        if (null == videoLoadingView) {
            videoLoadingView = LayoutInflater.from(activity).inflate(R.layout.jaltalor_web_view_video_loading_progress, null);
        }
        return videoLoadingView;
    }

    public boolean requestPermissionsIfNeeded(Activity activity, int requestCode, String... neededPermissions) {
        // Runtime permissions exist from Android 6.0; below that this returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> missingPermissions = new ArrayList<>();
            for (String permission : neededPermissions) {
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    missingPermissions.add(permission);
                }
            }

            if (!missingPermissions.isEmpty()) {
                String[] permArray = new String[missingPermissions.size()];
                missingPermissions.toArray(permArray);
                // Asks only for the permissions not yet held. True means the answer will arrive
                // later through the activity's permission result.
                activity.requestPermissions(permArray, requestCode);
                return true;
            }
        }

        return false;
    }

    public String[] mapResourcesToPermissions(String[] resources) {
        // Resources with no mapping are dropped, so the result may be shorter than the input, or
        // empty.
        Map<String, String> permissionMap = new ArrayMap<>();
        permissionMap.put(PermissionRequest.RESOURCE_AUDIO_CAPTURE, android.Manifest.permission.RECORD_AUDIO);
        permissionMap.put(PermissionRequest.RESOURCE_VIDEO_CAPTURE, android.Manifest.permission.CAMERA);

        List<String> foundPermissions = new ArrayList<>();

        for (String resource : resources) {
            String permission = permissionMap.get(resource);
            if (permission != null) {
                foundPermissions.add(permission);
            }
        }

        return foundPermissions.toArray(new String[foundPermissions.size()]);
    }
}

/*
 * Full-screen dialog telling the user which permissions to enable in Settings, with each label
 * shown in bold. Its host is kept as an Activity or Fragment so the OK button can pass it to
 * Permissions.requestPermissions, which asks for whatever is still ungranted before the dialog
 * closes. openAppSettings separately opens this app's details page in system settings.
 */
package com.jaltalor.platform.permission;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jaltalor.platform.R;

/**
 * 申请权限描述弹窗
 */
public class PermissionRationaleDialog extends Dialog {
    /**
     * Either an Activity or a Fragment; requestPermissions chooses its request path by checking
     * which type this is.
     */
    private final Object host;
    private final Permission[] permissions;

    public PermissionRationaleDialog(Activity activity, Permission... permission) {
        super(activity, R.style.jaltalor_dialog_fullscreen_dim);
        this.host = activity;
        this.permissions = permission;
    }

    public PermissionRationaleDialog(Fragment fragment, Permission... permission) {
        super(fragment.getActivity(), R.style.jaltalor_dialog_fullscreen_dim);
        this.host = fragment;
        this.permissions = permission;
    }

    private void setupViews() {
        TextView tvMessage = (TextView) findViewById(R.id.tv_message);
        tvMessage.setText(Html.fromHtml(String.format("请前往“设置”打开%s权限", buildPermissionNames())));
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Permissions.requestPermissions(host, permissions);
                dismiss();
            }
        });
    }

    private String buildPermissionNames() {
        int length = permissions.length;
        int lastIndex = length - 1;
        // With no permissions the message gets a single space in place of names.
        if (-1 == lastIndex) {
            return " ";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append("“<b>").append(permissions[i].label).append("</b>”");
            if (i != lastIndex) {
                // The last pair is joined by 和 and earlier pairs by 、, so labels A, B, C become
                // “A”、“B”和“C”, each wrapped in <b> for Html.fromHtml.
                sb.append(i == lastIndex - 1 ? "和" : "、");
            }
        }
        return sb.toString();
    }

    public static void openAppSettings(Activity context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        // The result comes back to this activity's onActivityResult under request code 1638.
        context.startActivityForResult(intent, 1638);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jaltalor_dialog_permission);
        // Views exist only after setContentView, so setupViews must follow it.
        setupViews();
    }
}

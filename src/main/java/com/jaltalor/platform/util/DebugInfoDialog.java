/*
 * Builds and shows a debug dialog listing version, device, identifier, channel, session and
 * profile details. An InfoSection assembles each row's text, and an ActionMenu pairs that text
 * with a click action. The dialog shows the labels and, on a tap, runs the action at the same
 * index with that label. The data rows copy their own label to the clipboard, and the final row
 * toggles debug logging.
 */
package com.jaltalor.platform.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.widget.Toast;

import com.jaltalor.platform.JaltalorPlatform;
import com.jaltalor.platform.user.SessionManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DebugInfoDialog {
    private interface ClickAction {
        void onClick(String item);
    }

    /**
     * Formats the first install time of the calling package; any failure is printed and yields an
     * empty string, so the Version row still renders.
     */
    private static String formatInstallTime(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(info.firstInstallTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private static String readBuildInfo(String key) {
        return DisplayUtils.readConfigValue(AppContext.getApplication(), key);
    }

    public static void showDebugInfo(final Activity activity) {
        final ActionMenu menu = new ActionMenu();
        ClipboardAction action = new ClipboardAction(activity);
        // Example label: version 1.2, channel c and code 5 give 「Version」：1.2_c (5). The build
        // time follows on a new line, the install time after a comma, and the build info on
        // another line.
        menu.add(
                action
                , InfoSection.of("Version").append(JaltalorPlatform.getVersionName())
                        .appendKeyValue(JaltalorPlatform.getChannel()).appendSuffix(JaltalorPlatform.getVersionCode())
                        .appendLine(JaltalorPlatform.getBuildTime()).append(formatInstallTime(activity))
                        .appendLine(readBuildInfo("JALTALOR_BUILD_INFO"))
        );
        menu.add(
                action
                , InfoSection.of("System").append(Build.MANUFACTURER).append(Build.BRAND)
                        .append(Build.MODEL).append(Build.VERSION.SDK_INT).append(Build.VERSION.RELEASE).append(Build.PRODUCT)
                        .append(Build.HARDWARE).append(Build.DISPLAY).appendLine(Build.DEVICE)
                        .appendLine(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP ? Arrays.toString(Build.SUPPORTED_ABIS) : Build.CPU_ABI)
                        .append(Build.TIME)
        );
        menu.add(
                action
                , InfoSection.of("DeviceId").append(DeviceIdHelper.getDeviceId(activity).getDeviceId())
                        .append(DeviceIdHelper.getDeviceId(activity).getDeviceSerial())
                        .appendLine(DeviceIdHelper.getDeviceId(activity).getOaid())
        );
        menu.add(
                action
                , InfoSection.of("Channel").append(AppConfig.getInstance(activity).getAppKey())
                        .append(AppConfig.getInstance(activity).getSn())
                        .appendLine(AppConfig.getInstance(activity).getPackageName())
        );
        menu.add(
                action
                , InfoSection.of("User").append(SessionManager.getAccessToken())
                        .append(GsonHelper.toJson(SessionManager.getInstance().getCredential()))
        );
        menu.add(
                action
                , InfoSection.of("Profile").append(GsonHelper.toJson(SessionManager.getInstance().getProfile()))
                        .appendLine(GsonHelper.toJson(SessionManager.getInstance().getBabyInfo()))
        );
        // Nothing is appended to this row, so its label is just its title. Tapping it inverts the
        // stored mode flag in AppConfig, applies the same value to Logger so the two stay in step,
        // and shows the new state as 1 or 0.
        menu.add(
                item -> {
                    AppConfig config = AppConfig.getInstance(activity);
                    final boolean enabled = !config.isModeActive();
                    config.setModeTimestamp(enabled);

                    ToastUtils.showToastText("mode " + (enabled ? 1 : 0));
                    Logger.setDebugEnabled(enabled);
                }
                , InfoSection.of("log debug")
        );

        // Labels are read after all rows are added, so the index the dialog passes to onClick
        // matches the same position in the menu's items.
        final String[] labels = menu.getLabels();
        AlertDialog tipDialog = new AlertDialog.Builder(activity)
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String label = labels[which];
                        ClickAction clickAction = menu.getAction(which);
                        if (clickAction != null) clickAction.onClick(label);
                    }
                })
                .create();
        tipDialog.setTitle("Amazing info");
        tipDialog.setCanceledOnTouchOutside(false);
        tipDialog.show();
    }

    /**
     * Serves both as the root menu, which owns the items list, and as each row, which holds only a
     * label and an action. The list is created on the first add, so calling getLabels or getAction
     * before any add finds it null.
     */
    static class ActionMenu {
        private String label;
        private ClickAction action;
        private List<ActionMenu> items;

        public ClickAction getAction(int position) {
            return this.items.get(position).action;
        }

        public void add(ClickAction action, InfoSection section) {
            ActionMenu menu = new ActionMenu();
            menu.label = section.toString();
            menu.action = action;
            if (items == null) items = new ArrayList<>();
            items.add(menu);
        }

        public String[] getLabels() {
            String[] labels = new String[items.size()];
            for (int i = 0; i < items.size(); i++) labels[i] = items.get(i).label;
            return labels;
        }
    }

    private static class ClipboardAction implements ClickAction {
        private Context context;

        public ClipboardAction(Context context) {
            this.context = context;
        }

        @Override
        public void onClick(String text) {
            // Copies the tapped row's full label, title and content included, then confirms with a
            // short toast.
            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(text);
            Toast.makeText(context, "已复制", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Accumulates one row's text through chained calls. append adds a comma only when text already
     * exists, and appendLine starts a new line without a comma. appendKeyValue joins with an
     * underscore, and appendSuffix adds a value in parentheses.
     */
    public static class InfoSection {
        private final StringBuilder bld = new StringBuilder();
        private final String title;

        public InfoSection(String title) {
            this.title = title;
        }

        public static InfoSection of(String title) {
            return new InfoSection(title);
        }

        public InfoSection append(Object value) {
            if (bld.length() > 0) bld.append(", ");
            bld.append(value);
            return this;
        }

        public InfoSection appendLine(String value) {
            bld.append("\n").append(value);
            return this;
        }

        public InfoSection appendKeyValue(Object string) {
            bld.append("_").append(string);
            return this;
        }

        public InfoSection appendSuffix(Object string) {
            bld.append(" (").append(string).append(")");
            return this;
        }

        @Override
        public String toString() {
            // A section with nothing appended shows only its title; otherwise the title is
            // bracketed and followed by the content.
            if (bld.length() == 0)
                return title;
            return String.format("「%s」：%s", title, bld.toString());
        }
    }
}

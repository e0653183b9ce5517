/*
 * Builds the app's own screens and dialogs in Robolectric and checks what a user sees and where
 * each tap leads. It covers the about screen's title and version, WebActivity choosing its address
 * from an action constant or from a link's url parameter, the privacy dialog's two links and two
 * buttons, and the station-group picker filled from a bundled asset. Several tests use an
 * AboutActivity only as a host for dialogs or as the screen that starts the next one.
 */
package com.dradetix.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradetix.android.common.BluetoothUtils;
import com.dradetix.android.ui.activity.AboutActivity;
import com.dradetix.android.entity.ChannelTypeBean;
import com.dradetix.android.ui.dialog.ChannelPickerDialog;
import com.dradetix.android.ui.dialog.PrivacyDialog;
import com.dradetix.baseproject.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dradetix.baseproject.widget.TitleBar;
import com.netradio.tingduoduo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The radio app's own screens and dialogs as a user meets them.
 */
@RunWith(RobolectricTestRunner.class)
public class RadioScreensTest {

    /**
     * Finds the title bar first and then its centre text view, so the id is looked up inside that
     * bar.
     */
    private static String title(Activity activity) {
        return ((TextView) ((TitleBar) activity.findViewById(R.id.title_bar)).findViewById(R.id.tv_center_text)).getText().toString();
    }

    @Test
    public void aboutShowsTheVersionAndTheWebScreenOpensTheAskedPage() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("关于", title(about));
        assertEquals("v 1.1.6", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());

        // The started intent, built into a WebActivity, loads the address tied to ACTION_POLICY
        // and keeps its title visible.
        WebActivity.startWebActivity(about, WebActivity.ACTION_POLICY);
        Intent policy = shadowOf(about).getNextStartedActivity();
        WebActivity web = Robolectric.buildActivity(WebActivity.class, policy).setup().get();
        WebView page = web.findViewById(R.id.web_view);
        assertEquals("http://version.example/policy.html", shadowOf(page).getLastLoadedUrl());
        assertTrue(web.isTitleVisible());

        // a page of the server's config (banner, search) opens through the same screen
        BluetoothUtils.openUrl("http://127.0.0.1:18765/radio/page.html");
        // openUrl starts WebActivity from the current screen with ACTION_FM in the action extra;
        // the default of 0 makes a missing extra fail.
        Intent banner = shadowOf(web).getNextStartedActivity();
        assertEquals(WebActivity.ACTION_FM, banner.getIntExtra("action", 0));
        // a page opened by link (…?url=) reads its address from the link
        WebActivity linked = Robolectric.buildActivity(WebActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("radio://web?url=http%3A%2F%2F127.0.0.1%2Fa.html"))).setup().get();
        assertEquals("http://127.0.0.1/a.html", linked.getUrl());
        assertFalse(linked.isTitleVisible());
    }

    @Test
    public void privacyDialogLinksTheTwoPagesAndTellsTheChoice() {
        Activity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        List<String> told = new ArrayList<>();
        PrivacyDialog dialog = new PrivacyDialog(activity, new PrivacyDialog.PrivacyCallback() {
            @Override
            public void onAgree() {
                told.add("agreement");
            }

            @Override
            public void onDisagree() {
                told.add("policy");
            }

            @Override
            public void onResult(PrivacyDialog d, boolean agree) {
                told.add("result " + agree);
            }
        });
        dialog.showDialog();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The dialog is not cancelable, so only its buttons close it.
        assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());

        TextView content = (TextView) dialog.getView(R.id.tv_content);
        Spanned text = (Spanned) content.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // The content text holds exactly two clickable spans, and the first covers the agreement's
        // title.
        assertEquals(2, links.length);
        assertEquals("《用户协议》", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        // The first span calls onAgree and the second onDisagree, as the recorded names show; the
        // no and yes buttons then report onResult false and then true.
        links[0].onClick(content);
        links[1].onClick(content);
        dialog.getView(R.id.tv_no).performClick();
        dialog.getView(R.id.tv_yes).performClick();
        assertEquals("[agreement, policy, result false, result true]", told.toString());
    }

    @Test
    public void stationGroupPickerListsTheBundledGroupsAndHandsBackTheChosenOne() {
        Activity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The groups are parsed with Gson and a TypeToken from the bundled asset
        // channel_for_classify.json, so the picker shows the shipped list.
        List<ChannelTypeBean> groups = new Gson().fromJson(ToastUtils.readAssetFile(activity, "channel_for_classify.json"),
                new TypeToken<List<ChannelTypeBean>>() {
                }.getType());
        List<String> chosen = new ArrayList<>();
        ChannelPickerDialog picker = new ChannelPickerDialog(activity);
        // The callback gets the position and the group; tapping row 1, whose id is 2, records
        // "1:2".
        picker.showItems(groups, (position, group) -> chosen.add(position + ":" + group.getId()));
        picker.showDialog();
        // Idling lets the RecyclerView lay out so that the holder at position 1 exists.
        ShadowLooper.idleMainLooper();

        RecyclerView list = (RecyclerView) picker.getView(R.id.rv_list);
        View second = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("音乐", ((TextView) second.findViewById(R.id.tv)).getText().toString());
        second.performClick();
        assertEquals("[1:2]", chosen.toString());
        // Choosing a row also dismisses the dialog.
        assertFalse(picker.getDialog().isShowing());
    }
}

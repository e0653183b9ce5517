package com.jaltalor.platform.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jaltalor.platform.R;
import com.jaltalor.platform.common.cache.JumpParams;
import com.jaltalor.platform.http.bean.common.AlbumDetail;
import com.jaltalor.platform.http.bean.track2.Track;
import com.jaltalor.platform.logic.user.AlbumSubscriptionApiTest;
import com.jaltalor.platform.pay.PayWebViewHandler;
import com.jaltalor.platform.player.audio.PlayerTestSupport;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;
import com.jaltalor.platform.ui.widget.dialog.AlbumPayDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

import static com.jaltalor.platform.player.audio.PlayerTestSupport.run;
import static com.jaltalor.platform.player.audio.PlayerTestSupport.stream;
import static com.jaltalor.rxcore.ObservableTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The pay prompts: while an audition of an unbought album plays, and on an album page's locked track. */
@RunWith(RobolectricTestRunner.class)
public class PayPromptsTest {
    private static final String PAID = "{\"id\":1003,\"album_title\":\"恐龙探险队\",\"is_paid\":true,\"is_vipfree\":true,"
            + "\"price_type_info\":[{\"price_type\":%d,\"price\":9.9}]}";
    private final PlayerTestSupport support = new PlayerTestSupport();

    @After
    public void tearDown() {
        support.stop();
    }

    private void play(String albumJson) {
        support.startService();
        AlbumDetail album = new Gson().fromJson(albumJson, AlbumDetail.class);
        Playable track = PlayerTestSupport.track("10031", stream("http://127.0.0.1:18765/content/stream/10031.mp3", 60000));
        track.setType(4097);
        LocalAudioPlayer player = LocalAudioPlayer.getInstance(support.app);
        player.setPlayList(new ArrayList<>(Collections.singletonList(track)), new PlayerExtra(album, "1003", PlayerExtra.TYPE_ALBUM));
        player.setPlayIndexAndPlay(0, true);
        run(1000);
    }

    @Test
    public void anUnboughtAlbumPlayingAsksToBuyItWholeOrJoinVip() throws Exception {
        AlbumSubscriptionApiTest.signIn();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        play("{\"id\":1001,\"album_title\":\"小熊睡前童话\"}");
        PayDialogActivity.show(host);
        assertNull(shadowOf(host).getNextStartedActivity());

        play(String.format(PAID, 2));
        PayDialogActivity.show(host);
        Intent prompt = shadowOf(host).getNextStartedActivity();
        PayDialogActivity dialog = Robolectric.buildActivity(PayDialogActivity.class, prompt).setup().get();
        assertEquals("Track 10031", ((TextView) dialog.findViewById(R.id.tv_album_title)).getText().toString());
        assertEquals("9.9元", ((TextView) dialog.findViewById(R.id.btn_pay_album)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_pay_vip).getVisibility());

        dialog.findViewById(R.id.btn_pay_vip).performClick();
        assertEquals(23, ((JumpParams) shadowOf(dialog).getNextStartedActivity().getParcelableExtra("jumpProxy")).type);

        dialog = Robolectric.buildActivity(PayDialogActivity.class, prompt).setup().get();
        dialog.findViewById(R.id.btn_pay_album).performClick();
        PayDialogActivity shown = dialog;
        await(() -> shadowOf(shown).peekNextStartedActivity() != null);
        Intent cashier = shadowOf(shown).getNextStartedActivity();
        PayWebViewHandler.PayParams order = new Gson().fromJson(cashier.getStringExtra("extra"), PayWebViewHandler.PayParams.class);
        assertEquals("confirmPayAlbum_", order.type);
        assertEquals("1003", order.id);
    }

    @Test
    public void aLockedTrackOfAnAlbumSoldByTrackIsBoughtAlone() throws Exception {
        AlbumSubscriptionApiTest.signIn();
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        AlbumDetail album = new Gson().fromJson(String.format(PAID, 1), AlbumDetail.class);
        Track track = new Gson().fromJson("{\"id\":10032}", Track.class);
        AlbumPayDialog dialog = new AlbumPayDialog(page, album, track);
        dialog.show();
        assertEquals("9.9元/集 购买", ((TextView) dialog.findViewById(R.id.btn_pay_album)).getText().toString());

        dialog.findViewById(R.id.btn_pay_album).performClick();
        await(() -> shadowOf(page).peekNextStartedActivity() != null);
        PayWebViewHandler.PayParams order = new Gson().fromJson(shadowOf(page).getNextStartedActivity().getStringExtra("extra"), PayWebViewHandler.PayParams.class);
        assertEquals("confirmPayTrack_", order.type);
        assertEquals("10032", order.id);
        assertEquals("1003", order.suffix);
    }
}

package com.jaltalor.platform.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.cache.JumpParams;
import com.jaltalor.platform.logic.user.AlbumSubscriptionApiTest;
import com.jaltalor.platform.user.BabyInfo;
import com.jaltalor.platform.user.SessionManager;
import com.jaltalor.platform.util.TemporaryProperties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static com.jaltalor.platform.task.BabyProfileTasksTest.save;
import static com.jaltalor.platform.task.BabyProfileTasksTest.savedOnPlatform;
import static com.jaltalor.rxcore.ObservableTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user's pages: the profile with its shortcuts and logout, and the baby profile whose edits are saved. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class ProfileActivitiesTest {

    /** The list row showing text. */
    private static View row(Activity activity, String text) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            for (int id : new int[]{R.id.tv_button, R.id.tv_title}) {
                TextView view = row.findViewById(id);
                if (view != null && text.equals(view.getText().toString())) return row;
            }
        }
        throw new AssertionError("no row " + text);
    }

    @Test
    public void theProfileOpensTheUsersListsAndLogsOut() throws Exception {
        AlbumSubscriptionApiTest.signIn();
        UserProfileActivity activity = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
        // in the baby mode the header names the baby
        BabyInfo baby = SessionManager.getInstance().getBabyInfo();
        boolean babyMode = TemporaryProperties.getInstance(activity).isIndustry16() && baby != null;
        assertEquals(babyMode ? baby.getBabyName() : "豆豆妈妈", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());

        activity.findViewById(R.id.layout_like).performClick();
        assertEquals(3, ((JumpParams) shadowOf(activity).getNextStartedActivity().getParcelableExtra("jumpProxy")).type);
        activity.findViewById(R.id.layout_recent_play).performClick();
        assertEquals(5, ((JumpParams) shadowOf(activity).getNextStartedActivity().getParcelableExtra("jumpProxy")).type);

        row(activity, "退出登录").performClick();
        assertNull(SessionManager.getInstance().getProfile());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theBabysNewNicknameIsSavedOnThePlatform() throws Exception {
        AlbumSubscriptionApiTest.signIn();
        BabyInfo before = savedOnPlatform();
        try {
            SessionManager.getInstance().setBabyInfo(savedOnPlatform());
            Intent edit = new Intent(RuntimeEnvironment.getApplication(), BabyProfileActivity.class).putExtra("onlyProfileEdit", true);
            BabyProfileActivity activity = Robolectric.buildActivity(BabyProfileActivity.class, edit).setup().get();
            EditText nickname = row(activity, "宝贝昵称").findViewById(R.id.tv_value);
            assertEquals(before.getBabyName(), nickname.getText().toString());

            nickname.setText("小豆");
            row(activity, "保 存").performClick();
            await(activity::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            assertEquals("小豆", SessionManager.getInstance().getBabyInfo().getBabyName());
            assertEquals("小豆", savedOnPlatform().getBabyName());
        } finally {
            save(before);
        }
    }
}

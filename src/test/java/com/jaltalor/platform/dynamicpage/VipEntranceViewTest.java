/*
 * Renders VipEntranceView for four user states and checks the status text and the button label
 * together. It then checks that clicking the button hands the click listener an ActionEvent of
 * type 3077. The show helper writes the profile into SessionManager before each inflate, and one
 * view instance is reused for all four states.
 */
package com.jaltalor.platform.dynamicpage;

import android.app.Activity;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.dynamicpage.model.ActionEvent;
import com.jaltalor.platform.dynamicpage.view.profile.VipEntranceView;
import com.jaltalor.platform.user.SessionManager;
import com.jaltalor.platform.user.UserProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;

import static org.junit.Assert.assertEquals;

/** The channel page's VIP entrance: it shows the user's membership and its button asks for the VIP page (3077). */
@RunWith(RobolectricTestRunner.class)
public class VipEntranceViewTest {

    /**
     * Sets the session profile before inflating, then joins the two labels with a separator so one
     * assert covers both.
     */
    private static String show(VipEntranceView view, UserProfile profile) {
        SessionManager.getInstance().setProfile(profile);
        view.inflateLayout();
        return ((TextView) view.findViewById(R.id.tv_user_state)).getText() + " | " + ((TextView) view.findViewById(R.id.btn_vip)).getText();
    }

    /**
     * Only the VIP flag and the expiry time vary between cases; the nickname stays the same.
     */
    private static UserProfile member(boolean vip, long expiredAt) {
        UserProfile profile = new UserProfile();
        profile.setNickname("豆豆妈妈");
        profile.setVip(vip);
        profile.setVipExpiredAt(expiredAt);
        return profile;
    }

    @Test
    public void showsTheMembershipAndItsButtonAsksForTheVipPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VipEntranceView view = new VipEntranceView(activity);
        // Expiry times sit one day either side of now, so the expected text formats the same
        // calendar day the view shows, unless the run crosses midnight.
        long day = 24 * 3600 * 1000L;
        long later = System.currentTimeMillis() + day;
        long earlier = System.currentTimeMillis() - day;
        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd");

        // A null profile is the signed-out case. A non-VIP with expiry 0 gets the not-a-member
        // text, and a VIP with a future expiry shows its end date. A non-VIP with a past expiry
        // shows the lapsed date.
        assertEquals("开通VIP免费畅听好书好课 | 立即登录", show(view, null));
        assertEquals("亲，您还不是会员哦 | 开通VIP", show(view, member(false, 0)));
        assertEquals(date.format(later) + "到期 | 续费VIP", show(view, member(true, later)));
        assertEquals("会员于" + date.format(earlier) + "已过期 | 开通VIP", show(view, member(false, earlier)));

        final ActionEvent[] asked = new ActionEvent[1];
        // The listener reads the ActionEvent tagged on the clicked view under
        // jaltalor_dynpage_click_item. The one-element array lets the lambda hand the event out,
        // since a lambda cannot assign a local variable.
        view.setClickListener((v, position) -> asked[0] = (ActionEvent) v.getTag(R.id.jaltalor_dynpage_click_item), 0);
        view.findViewById(R.id.btn_vip).performClick();
        assertEquals(3077, asked[0].getType());
    }
}

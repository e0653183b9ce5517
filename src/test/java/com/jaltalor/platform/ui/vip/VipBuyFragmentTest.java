package com.jaltalor.platform.ui.vip;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.jaltalor.platform.R;
import com.jaltalor.platform.common.cache.JumpParams;
import com.jaltalor.platform.logic.user.AlbumSubscriptionApiTest;
import com.jaltalor.platform.pay.PayWebViewHandler;
import com.jaltalor.platform.ui.activity.JumpProxyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.jaltalor.rxcore.ObservableTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The VIP page: the user's membership, the products to buy and albums VIP plays free; buying opens the cashier. */
@RunWith(RobolectricTestRunner.class)
public class VipBuyFragmentTest {

    @Test
    public void showsTheProductsAndBuysTheOnePicked() throws Exception {
        AlbumSubscriptionApiTest.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JumpProxyActivity.class).putExtra("jumpProxy", new JumpParams(23));
        JumpProxyActivity activity = Robolectric.buildActivity(JumpProxyActivity.class, intent).setup().get();
        RecyclerView products = activity.findViewById(R.id.rv_vip);
        await(() -> products.getAdapter().getItemCount() == 2);
        assertEquals("亲，您还不是会员哦", ((TextView) activity.findViewById(R.id.tv_vip_status)).getText().toString());
        TextView buy = activity.findViewById(R.id.tv_buy);
        assertEquals("立即以15元开通", buy.getText().toString());
        RecyclerView recommended = activity.findViewById(R.id.rv_recommend);
        await(() -> recommended.getAdapter().getItemCount() > 0);

        products.measure(0, 0);
        products.layout(0, 0, 1000, 400);
        products.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("立即以168元开通", buy.getText().toString());
        buy.performClick();
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        PayWebViewHandler.PayParams order = new Gson().fromJson(shadowOf(activity).getNextStartedActivity().getStringExtra("extra"), PayWebViewHandler.PayParams.class);
        assertEquals("confirmPayVIP_", order.type);
        assertEquals("m2", order.id);
    }
}

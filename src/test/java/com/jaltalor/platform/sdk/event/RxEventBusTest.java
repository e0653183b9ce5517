/*
 * Checks RxEventBus filtering and unsubscription. Two subscriptions are made through
 * toObservable(code, class): one for code 7 with RxMessage, one for code 1 with RxEventMessage,
 * and a SimpleSubscriptionEnable holds both. A post reaches a subscriber only when both code and
 * class match, and the posted instance itself is delivered. After the owner removes its
 * subscriptions, later posts reach neither list.
 */
package com.jaltalor.platform.sdk.event;

import com.jaltalor.rxcore.RxMessage;
import com.jaltalor.rxcore.common.SimpleSubscriptionEnable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class RxEventBusTest {

    @Test
    public void subscribersGetOnlyTheirEventTypeAndClassUntilTheirOwnerRemovesThem() {
        final List<Object> paid = new ArrayList<>();
        final List<Object> login = new ArrayList<>();
        SimpleSubscriptionEnable owner = new SimpleSubscriptionEnable();
        owner.addSubscription(RxEventBus.getInstance().toObservable(7, RxMessage.class).subscribe(paid::add));
        owner.addSubscription(RxEventBus.getInstance().toObservable(1, RxEventMessage.class).subscribe(login::add));

        RxMessage bought = new RxMessage(0, "album42");
        RxEventBus.getInstance().post(7, bought);
        // Matching code but wrong class: the string is not delivered to the RxMessage subscriber.
        RxEventBus.getInstance().post(7, "not a message");
        RxEventBus.getInstance().post(1, new RxEventMessage(4, null));
        assertEquals(1, paid.size());
        // The subscriber receives the very object that was posted.
        assertSame(bought, paid.get(0));
        assertEquals("album42", ((RxMessage) paid.get(0)).getObject());
        assertEquals(1, login.size());
        assertEquals(4, ((RxEventMessage) login.get(0)).getCode());

        // Cancels both held subscriptions in one call.
        owner.removeSubscription();
        RxEventBus.getInstance().post(7, new RxMessage(0, "album43"));
        RxEventBus.getInstance().post(1, new RxEventMessage(1, null));
        assertEquals(1, paid.size());
        assertEquals(1, login.size());
    }
}

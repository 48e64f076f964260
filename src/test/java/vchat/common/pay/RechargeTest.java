/*
 * Drives diamond and VIP purchases through the app's dialogs, hosted in a plain AppCompatActivity,
 * against the backend that PaySession starts and logs into. buySixtyDiamonds opens
 * RechargeDiamondsDialog, whose pick callback opens RoomPayListDialog, and then taps the "Google
 * Pay" channel. The tests wait for PayDialog to leave and compare the diamonds held by the backend
 * and by VipManager. BillingClient.setTestPurchase decides what the store returns, and
 * findPurchase shows whether that purchase was handled.
 */
package vchat.common.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static vchat.common.pay.PaySession.click;
import static vchat.common.pay.PaySession.waitFor;
import static vchat.common.pay.PaySession.withText;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.android.billingclient.api.BillingClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import vchat.common.entity.response.UserInfo;
import vchat.common.greendao.user.UserBase;
import vchat.common.manager.VipManager;
import vchat.common.widget.dialog.MsgToVipDialog;
import vchat.common.widget.dialog.PayDialog;
import vchat.common.widget.dialog.RechargeDiamondsDialog;
import vchat.common.widget.dialog.RoomPayListDialog;
import vchat.faceme.R;

/**
 * Buying diamonds: the recharge list, the pay channels and Google Play through the billing
 * stand-in, which answers unpaid unless the test sets a purchase.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

    private Backend backend;
    private UserInfo user;
    private AppCompatActivity host;

    @Before
    public void setUp() {
        // Every setUp logs in a new account number, so credits from one test never show up in
        // another.
        backend = PaySession.backend();
        user = PaySession.logIn(backend);
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /**
     * Returns the first fragment of this type whose view exists, or null. A fragment that is added
     * but has no view yet is skipped, which lets waitFor poll until it is really on screen.
     */
    private <T extends Fragment> T shown(Class<T> type) {
        for (Fragment fragment : host.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /** Opens the recharge list as the chat does, picks the 60-diamond pack and pays with Google. */
    private void buySixtyDiamonds() throws InterruptedException {
        FragmentManager fm = host.getSupportFragmentManager();
        // The last argument is the callback that receives the picked pack's info and opens the
        // channel list for it on the same fragment manager.
        RechargeDiamondsDialog.show(fm, 65, 0, info -> new RoomPayListDialog(info, "65").showDialog(fm));
        waitFor("the diamond packs", () -> shown(RechargeDiamondsDialog.class) != null
                && withText(shown(RechargeDiamondsDialog.class).getView(), "60 diamonds") != null);
        // The click goes to the parent of the view showing "60 diamonds", not to the text itself.
        click((View) withText(shown(RechargeDiamondsDialog.class).getView(), "60 diamonds").getParent());

        waitFor("the pay channels", () -> shown(RoomPayListDialog.class) != null
                && withText(shown(RoomPayListDialog.class).getView(), "Google Pay") != null);
        LinearLayout channels = shown(RoomPayListDialog.class).getView().findViewById(R.id.channel_container);
        // The channel list for this pack must have exactly two entries.
        assertEquals(2, channels.getChildCount());
        click(withText(channels, "Google Pay"));
    }

    @Test
    public void unpaidBillingCreditsNothingAndSaysSo() throws Exception {
        buySixtyDiamonds();

        // The expected toast text is read from the payment_failed resource, so it matches whatever
        // string the app shows.
        waitFor("the payment to fail", () -> host.getString(R.string.payment_failed).equals(ShadowToast.getTextOfLatestToast()));
        waitFor("the payment to end", () -> shown(PayDialog.class) == null);
        // The new account still has zero diamonds on the backend after the failed payment.
        assertEquals(0, backend.pay.diamonds(user.userId));
    }

    @Test
    public void aPurchaseTheTestSetsIsCreditedOnce() throws Exception {
        String token = "purchase-" + user.userId;
        // Set before buying, so the store answers with this purchase; the token is unique per
        // user.
        BillingClient.setTestPurchase("diamonds_60", "GPA.1-" + user.userId, token);
        buySixtyDiamonds();

        // Waits for both the backend credit and PayDialog closing, since either may happen first.
        waitFor("the purchase to be credited", () -> backend.pay.diamonds(user.userId) == 60 && shown(PayDialog.class) == null);
        VipManager.VipInfo vip = VipManager.Companion.getInstanceLazy().getVipInfo();
        assertNotNull(vip);
        assertEquals(60, vip.getDiamond());
        assertNotNull(BillingClient.findPurchase(token));

        // The store hands the same purchase over once more: it is not credited again.
        BillingClient.setTestPurchase("diamonds_60", "GPA.1-" + user.userId, token);
        buySixtyDiamonds();
        waitFor("the second payment to end", () -> shown(PayDialog.class) == null);
        assertEquals(60, backend.pay.diamonds(user.userId));
    }

    /** The chat's VIP offer: its week of VIP bought with a purchase the test sets. */
    @Test
    public void aVipPurchaseTheTestSetsMakesTheUserVip() throws Exception {
        // A new account starts without VIP.
        assertFalse(VipManager.Companion.getInstanceLazy().getVipInfo().isVip());
        BillingClient.setTestPurchase("vip_week", "GPA.2-" + user.userId, "vip-" + user.userId);
        UserBase chatUser = new UserBase();
        chatUser.setNickname("Friend");
        new MsgToVipDialog(chatUser, null).showDialog(host.getSupportFragmentManager());
        waitFor("the VIP price", () -> shown(MsgToVipDialog.class) != null
                && withText(shown(MsgToVipDialog.class).getView(), "$4.99") != null);
        // Here the price text itself takes the click, unlike the diamond pack, whose parent does.
        click(withText(shown(MsgToVipDialog.class).getView(), "$4.99"));

        waitFor("the pay channels", () -> shown(RoomPayListDialog.class) != null
                && withText(shown(RoomPayListDialog.class).getView(), "Google Pay") != null);
        click(withText(shown(RoomPayListDialog.class).getView(), "Google Pay"));

        // Waits both for PayDialog to close and for the purchase with the VIP token to be found.
        waitFor("the payment to end", () -> shown(PayDialog.class) == null && BillingClient.findPurchase("vip-" + user.userId) != null);
        VipManager.VipInfo vip = VipManager.Companion.getInstanceLazy().getVipInfo();
        assertTrue(vip.isVip());
        // The vip_week purchase leaves seven days of VIP right after buying.
        assertEquals(7, vip.getDaysLeft());
    }
}

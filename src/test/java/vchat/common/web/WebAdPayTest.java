/*
 * Tests the banner ad and Google Pay calls that a page makes through the "qchat" bridge. Each test
 * runs against a server from PaySession, with a user logged in after Screens.newProcess. An ad
 * needs its slot on the server and AdManager to have loaded it before the page asks; the banner
 * then appears as a tagged child of the window's decor view, which banner() looks up. The payment
 * test makes an order through the app's REST client, passes its JSON to getGooglePay, and watches
 * the toast, the user's diamonds on the server and the WebView's reload count.
 */
package vchat.common.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import com.kevin.core.http.net.RestClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.android.billingclient.api.BillingClient;

import backend.Backend;
import vchat.common.R;
import vchat.common.ad.AdManager;
import vchat.common.entity.AdPosition;
import vchat.common.entity.CodaOrderBean;
import vchat.common.entity.response.UserInfo;
import vchat.common.pay.PaySession;
import vchat.common.web.view.WebActivity;
import vchat.faceme.Screens;

/**
 * What a page asks of its screen beyond navigation: a banner ad laid over the page where it says,
 * and the Google Pay of an order it made (the billing stand-in answers unpaid).
 */
@RunWith(RobolectricTestRunner.class)
public class WebAdPayTest {

    private Application app;
    private Backend backend;
    /**
     * This is the user logged in by setUp; their id is used to read their diamonds on the server.
     */
    private UserInfo user;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = PaySession.backend();
        // The process state is reset before logging in, so nothing from an earlier test carries
        // into this one.
        Screens.newProcess();
        user = PaySession.logIn(backend);
    }

    /**
     * Opens the wallet page through WebActivity.start with false as the last flag, and opens the
     * queued intent through Screens.open.
     */
    private WebActivity openPage() throws Exception {
        Activity start = Robolectric.buildActivity(Activity.class).setup().get();
        WebActivity.start(start, "https://h5.example/wallet.html", "Wallet", false);
        return Screens.open(shadowOf(app).getNextStartedActivity());
    }

    private static PCWebInterface bridge(WebActivity screen) {
        return (PCWebInterface) shadowOf(screen.getWebDelegate().getWebView()).getJavascriptInterface("qchat");
    }

    /** The view laid over the page for the banner slot, or null. */
    private static View banner(WebActivity screen, int id) {
        // Only the decor view's direct children are searched, and a child matches when its tag is
        // an AdPosition whose id is the slot. Deeper views and the activity's content are not
        // looked at.
        ViewGroup decor = (ViewGroup) screen.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            Object tag = decor.getChildAt(i).getTag();
            if (tag instanceof AdPosition && ((AdPosition) tag).getId() == id) {
                return decor.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void aPageOpensABannerWhereItSaysAndClosesIt() throws Exception {
        // Slot 21 is registered on the server and prepare() has AdManager load the slots. The wait
        // makes sure the slot is known before the page asks for it.
        backend.pay.addAdSlot(21, "native", "banner-google");
        AdManager.getInstance().prepare();
        Screens.waitFor("the ad slots", () -> AdManager.getInstance().getAdById(21) != null);
        WebActivity screen = openPage();

        // Position and size arrive in dp. With a density of 2, a width of 300 becomes 600 px and x
        // = 10 becomes a 20 px left margin, which the asserts below check with Math.round.
        bridge(screen).openBannerAd("{\"id\":21,\"x\":10,\"y\":100,\"width\":300,\"height\":50}");
        Screens.waitFor("the banner", () -> banner(screen, 21) != null);
        float density = screen.getResources().getDisplayMetrics().density;
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) banner(screen, 21).getLayoutParams();
        assertEquals(Math.round(300 * density), params.width);
        assertEquals(Math.round(10 * density), params.leftMargin);

        // Closing takes only the slot id, and the wait checks that the decor child tagged with 21
        // is removed.
        bridge(screen).closeBannerAd(21);
        Screens.waitFor("the banner to go", () -> banner(screen, 21) == null);
    }

    @Test
    public void aBannerClosedBeforeItLoadsNeverShows() throws Exception {
        backend.pay.addAdSlot(22, "native", "banner-google");
        AdManager.getInstance().prepare();
        Screens.waitFor("the ad slots", () -> AdManager.getInstance().getAdById(22) != null);
        WebActivity screen = openPage();

        // The banner is opened and closed back to back, before the ad has had a chance to load.
        bridge(screen).openBannerAd("{\"id\":22,\"x\":0,\"y\":0,\"width\":320,\"height\":50}");
        bridge(screen).closeBannerAd(22);
        // settle gives pending work time to run, so a banner added late would be found by the
        // check below; it must still be absent.
        PaySession.settle(1500);

        assertNull(banner(screen, 22));
    }

    @Test
    public void aPagesGooglePayIsUnpaidUnlessTheStoreSaysOtherwise() throws Exception {
        // The page made its order for the 60-diamond pack.
        CodaOrderBean order = (CodaOrderBean) RestClient.builder()
                .setUrl("/xchat.paycenter/payCenterApi/createCodaOrder")
                .putBodyParam("product_id", 1001)
                .putBodyParam("pay_type", 1)
                .syncClient(CodaOrderBean.class).create();
        // The pay JSON carries the server's order id together with the store product diamonds_60,
        // the price and product 1001. The same string is sent twice: once before a store purchase
        // is set up and once after.
        String pay = "{\"order_id\":\"" + order.getOrder_id() + "\",\"google_product_id\":\"diamonds_60\","
                + "\"is_renew\":0,\"real_product_type\":1,\"price\":0.99,\"product_id\":1001,"
                + "\"product_name\":\"60 Diamonds\"}";
        WebActivity screen = openPage();

        bridge(screen).getGooglePay(pay);
        // With no purchase set up in BillingClient, the payment ends in the payment-failed toast
        // and the server credits 0 diamonds.
        Screens.waitFor("the payment to fail", () -> app.getString(R.string.payment_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, backend.pay.diamonds(user.userId));

        // From here on the store answers with a purchase of diamonds_60. Its two other values are
        // built from the user id.
        BillingClient.setTestPurchase("diamonds_60", "GPA.9-" + user.userId, "web-" + user.userId);
        // The toast record is cleared, so the last check sees only toasts from the second attempt.
        ShadowToast.reset();
        bridge(screen).getGooglePay(pay);
        // Credited, consumed, and the page loads again to show it.
        Screens.waitFor("the page to show the credited order", () -> backend.pay.diamonds(user.userId) == 60
                && shadowOf(screen.getWebDelegate().getWebView()).getReloadInvocations() == 1);
        // Success is shown by the failure toast being absent, not by a toast of its own.
        assertNotEquals(app.getString(R.string.payment_failed), ShadowToast.getTextOfLatestToast());
    }
}

package vchat.common.web.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.kevin.core.utils.LogUtil;
import com.kevin.core.utils.MD5;

import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import vchat.common.R;
import vchat.common.ad.interstitial.BaseWebAdActivity;
import vchat.common.entity.ProductInfo;
import vchat.common.mvp.IExec;
import vchat.common.mvp.LocaleException;
import vchat.common.mvp.RxTools2Kt;
import vchat.common.pay.GooglePayContract;
import vchat.common.pay.PayPresenter;
import vchat.common.util.SavePathUtils;
import vchat.common.web.WebUtil;
import vchat.common.web.constant.WebConstant;
import vchat.common.web.fragment.WebDelegateImpl;
import vchat.common.widget.CommonToast;

/**
 * Shows one web page (a remote URL or a page of the local H5 package) in a WebDelegateImpl with
 * its title bar; the page reaches the app through the "qchat" bridge. Banner ads a page asks for
 * lie over it; a page's Google Pay order is paid through the billing flow.
 */
public class WebActivity extends BaseWebAdActivity<GooglePayContract.Presenter> implements GooglePayContract.View {
    private static final int ALBUM_CODE = 100;
    private static final int CAMERA_CODE = 101;

    WebDelegateImpl delegate;

    /**
     * Opens url with title shown until the page gives its own; addLanguage appends the user's
     * language as the "lan" parameter.
     */
    public static void start(Context context, String url, String title, boolean addLanguage) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (addLanguage) {
            WebUtil.startWebActivity(context, title, url);
            return;
        }
        Intent intent = new Intent(context, WebActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(WebConstant.KEY_URL, url);
        bundle.putString(WebConstant.KEY_TITLE, title);
        intent.putExtra(WebConstant.KEY_BUNDLE, bundle);
        context.startActivity(intent);
    }

    public static void open(Activity activity, String url) {
        start(activity, url, "", true);
    }

    @Override
    protected GooglePayContract.Presenter createPresenter() {
        return new PayPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.common_activity_web;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        Bundle bundle = getIntent().getBundleExtra(WebConstant.KEY_BUNDLE);
        String url = bundle == null ? null : bundle.getString(WebConstant.KEY_URL);
        String title = bundle == null ? null : bundle.getString(WebConstant.KEY_TITLE);
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        delegate = WebDelegateImpl.newInstance(url, title == null ? "" : title, null, "");
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.web_container, delegate)
                .commitNow();
        delegate.setOnLeftClickListener(v -> onBackPressed());
    }

    public WebDelegateImpl getWebDelegate() {
        return delegate;
    }

    /**
     * A back URL the page set is loaded instead of closing; it is used once.
     */
    @Override
    public void onBackPressed() {
        if (delegate != null && !TextUtils.isEmpty(delegate.getBackUrl())) {
            String backUrl = delegate.getBackUrl();
            delegate.setBackUrl(null);
            delegate.loadUrl(backUrl);
            return;
        }
        super.onBackPressed();
    }

    /**
     * The page hands control back to the screen that opened it.
     */
    public void handleNativeCall() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * A native step the page waited for is done: the page loads again to show its new state.
     */
    public void handleNativeCallback() {
        if (delegate != null) {
            delegate.reloadWebView();
        }
    }

    /**
     * Pays the order the page made for one product: googleProductId is its store product (a
     * subscription when renew is 1).
     */
    public void startGooglePay(String googleProductId, String orderId, int productId, int renew, Double price,
                               String productName) {
        ProductInfo product = new ProductInfo(productId, renew, googleProductId, googleProductId, productName,
                price, price, 0, "", 0, "");
        ((PayPresenter) presenter).payOrder(product, orderId, this);
    }

    @Override
    public void showPayError(String orderId, int code, String detail, PayPresenter.FailRes failRes) {
        CommonToast.show(R.string.payment_failed);
        presenter.handlePayFailure(orderId, failRes);
    }

    @Override
    public void showOrderResult(String purchaseToken) {
        presenter.consumePurchase(purchaseToken);
    }

    /** The purchase is credited: the page loads again to show it. */
    @Override
    public void showPayResult(String purchaseToken) {
        handleNativeCallback();
    }

    @Override
    public void hideLoading() {
    }

    /**
     * Saves the image at url to the camera folder and tells the page through its callback: "0"
     * saved, "1" failed.
     */
    public void saveFile(final String url, final String callback) {
        RxTools2Kt.executeOnIo(new IExec<File>() {
            @Override
            public File load() throws Exception {
                File file = new File(SavePathUtils.dcimCameraDir + MD5.md5Hex(url) + ".jpg");
                download(url, file);
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                return file;
            }

            @Override
            public void onSuccess(File file) {
                if (delegate != null && !isFinishing()) {
                    delegate.callJsWithArgs(callback, "0");
                }
            }

            @Override
            public void onError(@NotNull LocaleException e) {
                LogUtil.error("app_web", "save " + url, e);
                if (delegate != null && !isFinishing()) {
                    delegate.callJsWithArgs(callback, "1");
                }
            }
        });
    }

    private static void download(String url, File file) throws Exception {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Results of the pickers a page's file input opened go back to the page.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == ALBUM_CODE || requestCode == CAMERA_CODE) && delegate != null
                && delegate.getChromeClient() != null) {
            delegate.getChromeClient().onActivityResult(requestCode, resultCode, data);
        }
    }
}

/*
 * Shows a contact's avatar full screen from the "url" and "Thumbnail" extras, with fade and
 * shared-element transitions, and closes on a tap on the photo. onCreate prepares the window
 * before super.onCreate and setContentView. On Android 8.0 it checks through reflection whether
 * the theme is translucent or floating and, if so, clears the activity's declared screen
 * orientation. It then requests content transitions. onNewIntent reloads the image from the new
 * intent's extras.
 */
package vchat.contacts.detail;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.transition.Fade;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.DraweeTransition;
import com.kevin.core.imageloader.LoadingPhotoView;
import com.kevin.core.imageloader.internal.photoview.OnViewTapListener;
import com.kevin.core.utils.LogUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import vchat.common.mvp.ForegroundActivity;
import vchat.contacts.R;

@Route(path = "/contacts/headerpreview")
public class HeaderPreViewActivity extends ForegroundActivity {
    /**
     * Overwrites screenOrientation in the activity's private ActivityInfo field with
     * SCREEN_ORIENTATION_UNSPECIFIED. Returns true when the write succeeded, and false after
     * printing the stack trace when any reflection step threw.
     */
    private boolean unlockScreenOrientation() {
        boolean result = false;
        try {
            Field activityInfoField = Activity.class.getDeclaredField("mActivityInfo");
            activityInfoField.setAccessible(true);
            ActivityInfo activityInfo = (ActivityInfo) activityInfoField.get(this);
            activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            activityInfoField.setAccessible(false);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Looks up the platform's internal Window styleable array, resolves it against this activity's
     * theme, and passes the result to ActivityInfo's hidden static isTranslucentOrFloating method.
     * Any failure along the way, such as a missing class, field or method, is printed and reported
     * as false.
     */
    private boolean isWindowTranslucent() {
        boolean result = false;
        try {
            Class<?> styleableClass = Class.forName("com.android.internal.R$styleable");
            Field windowField = styleableClass.getField("Window");
            int[] windowStyle = (int[]) windowField.get(null);

            final TypedArray ta = obtainStyledAttributes(windowStyle);
            try {
                Method isTranslucentMethod = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);

                isTranslucentMethod.setAccessible(true);
                result = (boolean) isTranslucentMethod.invoke(null, ta);
                isTranslucentMethod.setAccessible(false);
            } finally {
                // Recycled in finally so the TypedArray is released even when the reflective call
                // throws.
                ta.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private LoadingPhotoView imageView;

    private void loadImage(String url, String thumb) {
        LogUtil.info("HeaderPreView", url + "  " + thumb);
        // Loads when at least one of the two strings is present, passing both through even if one
        // is empty or null; with neither, the view is left as it was.
        if (!TextUtils.isEmpty(url) || !TextUtils.isEmpty(thumb)) {
            imageView.load(url, thumb);
        }
    }

    private void setupTransitions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Content transitions have to be requested before the window's content is set, which
            // is why onCreate calls this ahead of setContentView.
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
            getWindow().setSharedElementsUseOverlay(true);
            getWindow().setAllowReturnTransitionOverlap(true);
            getWindow().setEnterTransition(new Fade());
            getWindow().setExitTransition(new Fade());
            // Both the enter and return shared-element transitions use Fresco's CENTER scale type
            // at each end.
            getWindow().setSharedElementEnterTransition(DraweeTransition
                    .createTransitionSet(ScalingUtils.ScaleType.CENTER,
                            ScalingUtils.ScaleType.CENTER));
            getWindow().setSharedElementReturnTransition(
                    DraweeTransition
                            .createTransitionSet(ScalingUtils.ScaleType.CENTER,
                                    ScalingUtils.ScaleType.CENTER));
        }
    }

    @Override
    protected boolean isLightStatusBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both checks run before super.onCreate, so the orientation is already cleared when the
        // base class sets up the activity.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) { // 8.0透明主题下取消固定的屏幕方向
            if (isWindowTranslucent()) {
                unlockScreenOrientation();
            }
        }
        setupTransitions();
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams localLayoutParams = this.getWindow().getAttributes();
        // ORs in the translucent status bar flag so that flags already on the window are kept.
        localLayoutParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags;
        setContentView(R.layout.contact_header_preview_activity);
        imageView = findViewById(R.id.image);
        // A tap anywhere on the photo closes the preview.
        imageView.getPhotoView().setOnViewTapListener(new OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                HeaderPreViewActivity.this.finish();
            }
        });
        // Forces a square frame and fits the image inside it, whatever the source's proportions.
        imageView.getPhotoView().setAspectRatio(1.0f);
        imageView.getPhotoView().setScaleType(ImageView.ScaleType.FIT_CENTER);
        loadImage(getIntent().getStringExtra("url"), getIntent().getStringExtra("Thumbnail"));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Reuses the existing view to show the image from a new intent that reaches this running
        // instance.
        loadImage(intent.getStringExtra("url"), intent.getStringExtra("Thumbnail"));
    }
}

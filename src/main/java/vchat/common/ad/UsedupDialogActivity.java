/*
 * A dialog-style screen shown when something is used up, offering three exits: a game-center or
 * lottery H5 page, a recharge page, or a plain close. Each of the three buttons ends by calling
 * finish(). On Android 8.0 only, onCreate first checks whether the window theme is translucent or
 * floating and, if so, clears the fixed orientation through reflection. This runs before
 * super.onCreate, since that platform release refuses a fixed orientation for such activities. The
 * ok button's label and its click target both come from the same config check on the gameCenter H5
 * entry. A looping linear rotation runs on the background image.
 */
package vchat.common.ad;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import vchat.common.R;
import vchat.common.analytics.Analytics;
import vchat.common.manager.ConfigManager;
import vchat.common.manager.LocalH5Provider;
import vchat.common.mvp.ForegroundActivity;
import vchat.common.widget.DialogBtnView;

/**
 * show when usedup
 */

public class UsedupDialogActivity extends ForegroundActivity {

    /**
     * The view fields are bound in onCreate after setContentView and stay null until then, so the
     * setup helpers must not run earlier.
     */
    AppCompatImageView closeBtn;
    DialogBtnView okBtn;
    DialogBtnView cancelBtn;
    AppCompatImageView bgImage;

    /**
     * Sets this activity's own requested orientation to SCREEN_ORIENTATION_UNSPECIFIED through the
     * hidden mActivityInfo field. Returns false if the field cannot be read or written,
     * leaving the orientation unchanged.
     */
    private boolean unlockOrientation() {
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            // The ActivityInfo object is changed in place and never written back, so the change
            // works only because the field holds the object the activity itself consults.
            ActivityInfo info = (ActivityInfo) field.get(this);
            info.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Must run after the buttons are looked up in onCreate, or both helpers dereference null
     * fields.
     */
    private void initButtons() {
        setupCancelButton();
        setupOkButton();
    }

    /**
     * Reads the hidden Window styleable array from the internal R class, resolves it against this
     * activity's theme, and passes the result to the hidden static
     * ActivityInfo.isTranslucentOrFloating. Any reflection failure is printed and yields false, so
     * onCreate then leaves the orientation alone.
     */
    private boolean isTranslucent() {
        boolean isTranslucent = false;
        TypedArray ta = null;
        try {
            int[] styleable = (int[]) Class.forName("com.android.internal.R$styleable")
                    .getField("Window")
                    .get(null);
            ta = obtainStyledAttributes(styleable);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            // The target is static, so the receiver passed to invoke is null.
            isTranslucent = (boolean) m.invoke(null, ta);
            m.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (ta != null) {
                // Recycled in finally so the styled attributes are returned even when the
                // reflective call throws after they were obtained.
                ta.recycle();
            }
        }
        return isTranslucent;
    }

    private void startRotateAnimation() {
        Animation rotate = AnimationUtils.loadAnimation(this, R.anim.anim_rotate_loop);
        LinearInterpolator lin = new LinearInterpolator();
        // A linear interpolator keeps the angular speed constant, so a looping rotation shows no
        // ease-in or ease-out at each cycle boundary.
        rotate.setInterpolator(lin);
        bgImage.setAnimation(rotate);
        bgImage.startAnimation(rotate);
    }

    private void setupCancelButton() {
        cancelBtn.setBtnBackground(R.drawable.common_shape_btn_whitebg_dialog);
        cancelBtn.setBtnText(getString(R.string.charge));
        cancelBtn.setBtnTextColor(0xfffd4109);
    }

    private void setupOkButton() {
        okBtn.setBtnBackground(R.drawable.common_shape_bg_dialog_right);
        // This label check must stay in step with the click handler's check, or the button would
        // say one thing and open another.
        if (!TextUtils.isEmpty(ConfigManager.getInstance().getConfigInfo().h5.gameCenter)) {
            okBtn.setBtnText(getString(R.string.play_luckgames));
        } else {
            okBtn.setBtnText(getString(R.string.play_luckdraw));
        }
    }

    @Override
    public void finish() {
        super.finish();
        // All three button handlers end in finish(), so this transition override applies to every
        // exit from the dialog.
        overridePendingTransition(0, -1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The orientation work has to come before super.onCreate so the cleared orientation is in
        // place when the base class sets up the activity.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            //only for android 8.0
            if (isTranslucent())
                unlockOrientation();
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userupdialog);
        closeBtn = findViewById(R.id.iv_close);
        TextView titleView = findViewById(R.id.dialog_title);
        okBtn = findViewById(R.id.btn_ok);
        cancelBtn = findViewById(R.id.btn_cancel);
        bgImage = findViewById(R.id.usedup_bg);

        initButtons();
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The config is read again at click time rather than reusing the label decision
                // made during setup.
                if (!TextUtils.isEmpty(ConfigManager.getInstance().getConfigInfo().h5.gameCenter)) {
                    LocalH5Provider.getInstance().openGameCenter(UsedupDialogActivity.this, "", "107");
                } else {
                    // This analytics event is logged only on the lottery path, not when the game
                    // center opens.
                    Analytics.getInstance().logEvent("308");
                    LocalH5Provider.getInstance().openLottery(UsedupDialogActivity.this, "", "107");
                }
                finish();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The recharge page is opened with a query string naming where the request came
                // from.
                LocalH5Provider.getInstance().openRecharge(UsedupDialogActivity.this, "", "?from=1");
                finish();
            }
        });
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        startRotateAnimation();
    }

}

/*
 * Builds a vertical title bar from a spacer view stacked above a FaceToolbar, both inflated from
 * one layout. When the hosting Activity lets content draw under the status bar, the spacer is
 * shown at the height from DisplayUtil.getStatusHeight so the toolbar clears it. The toolbar's
 * left click finishes that Activity, and its title comes from the Activity title. Colour goes to
 * the two child views, not to this layout.
 */
package vchat.common.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.innotech.deercommon.ui.FaceToolbar;

import vchat.common.R;
import vchat.common.util.DisplayUtil;

public class ContactTitleBar extends LinearLayout {


    /**
     * Spacer above the toolbar; it keeps its layout-defined state unless the status-bar check in
     * initView sizes and shows it.
     */
    private View locationView;
    protected FaceToolbar toolbar;

    public FaceToolbar getToolbar(){
        return toolbar;
    }

    public ContactTitleBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContactTitleBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Must run before the attribute block, because the overridden setBackgroundColor
        // dereferences locationView and toolbar.
        initView();

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ContactTitleBar);
            // With no backgroundColor attribute the default is Color.WHITE, so both parts are
            // painted opaque white rather than left transparent.
            int backgroundColor = typedArray.getColor(R.styleable.ContactTitleBar_backgroundColor, Color.WHITE);
            setBackgroundColor(backgroundColor);
            typedArray.recycle();
        }

    }

    private void initView() {
        setOrientation(LinearLayout.VERTICAL);

        LayoutInflater.from(getContext()).inflate(R.layout.contacts_title_bar, this);
        locationView = findViewById(R.id.view_location);
        toolbar = (FaceToolbar) findViewById(R.id.toolbar);

        // Only an Activity context has a window to inspect; a wrapped context skips both the
        // spacer sizing and the toolbar wiring below.
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();

            Window window = activity.getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            //判断是否状态栏全透明
            boolean layoutFullscreen = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && (activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0;
            // Either condition means content starts at the top of the screen; for example,
            // FLAG_TRANSLUCENT_STATUS alone on an older API still enables the spacer.
            boolean isDrawStatusBarBackground = layoutFullscreen || (layoutParams.flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;

            if (isDrawStatusBarBackground) {
                locationView.setVisibility(VISIBLE);
                LinearLayout.LayoutParams viewParam = (LayoutParams) locationView.getLayoutParams();
                viewParam.height = DisplayUtil.getStatusHeight(getContext());
                locationView.setLayoutParams(viewParam);
            }
        }

        if(getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            toolbar.setOnLeftClickListener((v)-> {
                activity.finish();
            });
            toolbar.setTitleText(activity.getTitle());
        }

    }

    @Override
    public void setBackgroundColor(int color) {
        locationView.setBackgroundColor(color);
        toolbar.setBackgroundColor(color);
    }

}

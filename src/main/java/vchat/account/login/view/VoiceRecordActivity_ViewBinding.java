/*
 * Connects the views of a VoiceRecordActivity layout to that activity's fields and sends taps on
 * four of them to its OnClick method. The constructor finds each view by resource id and writes it
 * into the activity. The four clickable views are also kept in fields here so that unbind can
 * remove their listeners. unbind clears everything and may run only once per instance, after the
 * constructor; a second call throws IllegalStateException.
 */
package vchat.account.login.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vchat.account.R;
import vchat.common.widget.CircleProgressView;
import vchat.common.widget.ContactTitleBar;

public class VoiceRecordActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields receive the views. It stays set until unbind, and null means the
     * bindings are already cleared.
     */
    private VoiceRecordActivity target;

    /**
     * The refresh view has no field on the activity, so this is the only place its click listener
     * can be reached for removal.
     */
    private View refreshView;
    private View tvRepeatView;
    private View ivRecordView;
    private View tvCompleteView;

    @UiThread
    public VoiceRecordActivity_ViewBinding(final VoiceRecordActivity target, View source) {
        this.target = target;

        View view;
        // Throws if no view with this id exists under source or if it is not of the given type.
        // The quoted text names the field in that error.
        target.tvRecord = Utils.findRequiredViewAsType(source, R.id.tv_record, "field 'tvRecord'", AppCompatTextView.class);
        view = Utils.findRequiredView(source, R.id.tv_repeat, "field 'tv_repeat' and method 'OnClick'");
        target.tv_repeat = Utils.castView(view, R.id.tv_repeat, "field 'tv_repeat'", AppCompatTextView.class);
        tvRepeatView = view;
        // Butterknife's debouncing listener drops a tap that arrives before the previous tap's
        // handling has been reset. Each of the four clickable views calls the same target.OnClick,
        // which tells them apart by the View it is passed.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_complete, "field 'tv_complete' and method 'OnClick'");
        target.tv_complete = Utils.castView(view, R.id.tv_complete, "field 'tv_complete'", AppCompatTextView.class);
        tvCompleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClick(v);
            }
        });
        target.tvSecond = Utils.findRequiredViewAsType(source, R.id.tv_second, "field 'tvSecond'", AppCompatTextView.class);
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", ContactTitleBar.class);
        target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", AppCompatTextView.class);
        target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", AppCompatTextView.class);
        view = Utils.findRequiredView(source, R.id.iv_record, "field 'ivRecord' and method 'OnClick'");
        target.ivRecord = Utils.castView(view, R.id.iv_record, "field 'ivRecord'", AppCompatImageView.class);
        ivRecordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClick(v);
            }
        });
        target.circleProgressView = Utils.findRequiredViewAsType(source, R.id.circle_progress, "field 'circleProgressView'", CircleProgressView.class);
        // This view is only looked up to take clicks; it is never stored on the activity.
        view = Utils.findRequiredView(source, R.id.refresh, "method 'OnClick'");
        refreshView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        VoiceRecordActivity target = this.target;
        // Reading the field into a local and then nulling it makes a repeated unbind fail here
        // before any view is touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvRecord = null;
        target.tv_repeat = null;
        target.tv_complete = null;
        target.tvSecond = null;
        target.titleBar = null;
        target.tvDesc = null;
        target.tvContent = null;
        target.ivRecord = null;
        target.circleProgressView = null;

        // Each anonymous listener captures the activity, so removing it stops the view from
        // holding the activity after unbind.
        tvRepeatView.setOnClickListener(null);
        tvRepeatView = null;
        tvCompleteView.setOnClickListener(null);
        tvCompleteView = null;
        ivRecordView.setOnClickListener(null);
        ivRecordView = null;
        refreshView.setOnClickListener(null);
        refreshView = null;
    }
}

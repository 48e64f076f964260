/*
 * Error screen shown in place of the web page: it inflates its layout into itself and forwards
 * clicks on the embedded ErrorView's button to the IErrorView listener, doing nothing while none
 * is set.
 */
package vchat.common.web.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import vchat.common.R;
import vchat.common.widget.ErrorView;

public class WebErrorView extends LinearLayout {
    public WebErrorView(Context context) {
        this(context, null);
    }

    public WebErrorView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    ErrorView errorView;

    public WebErrorView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // With this as root the layout is attached to this view and this view is returned, so the
        // lookup searches within it.
        View rootView = inflater.inflate(R.layout.view_weberror, this);
        errorView = (ErrorView) rootView.findViewById(R.id.bad_net_error_view);
        errorView.getBtn().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (errorListener != null){
                    errorListener.onRetry();
                }
            }
        });
    }

    public interface IErrorView{
        void onRetry();
    }

    IErrorView errorListener = null;

    /**
     * Replaces any earlier listener; WebDelegateImpl sets a new one on each page error.
     */
    public void setErrorViewListener(IErrorView errorViewListener){
        errorListener = errorViewListener;
    }
}

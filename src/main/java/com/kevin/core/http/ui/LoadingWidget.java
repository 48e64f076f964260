/*
 * A FrameLayout that inflates common_loading_widget into itself and keeps its text view so a
 * caption can be set. All three constructors run the same inflation.
 */
package com.kevin.core.http.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.kevin.core.R;

public class LoadingWidget extends FrameLayout {

    TextView loadingText;
    public LoadingWidget(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public LoadingWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LoadingWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        // attachToRoot true makes the layout a child of this widget, so the findViewById calls
        // below search it.
        LayoutInflater.from(context).inflate(R.layout.common_loading_widget,this,true);
        LottieAnimationView lottieAnimationView = findViewById(R.id.loading_anim_view);
        loadingText = findViewById(R.id.loading_anim_txt);
    }

    public void setLoadingTxt(String text){
        // Null or empty text keeps the caption from the layout.
        if (TextUtils.isEmpty(text)){
            return;
        }
        loadingText.setText(text);
    }

}

/*
 * An edit text that shows a clear icon in its right compound-drawable slot while it has focus and
 * holds text, and empties itself when that icon is tapped. Focus changes and text changes both go
 * through setClearIconVisible, which also notifies the content listener. Touch handling reads the
 * right drawable back to decide whether a release landed on it. Three optional listeners report
 * clears, whether there is content, and each text change.
 */
package vchat.contacts.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import vchat.contacts.R;

public class ClearableEditText extends AppCompatEditText {

    private Context context;
    private Drawable clearIcon;
    private OnClearableClickListener clearClickListener;
    private OnContentListener contentListener;
    private OnTextChangeListener textChangeListener;

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initClearIcon();
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initClearIcon();
    }

    private void initClearIcon() {
        // The icon is loaded once here and reused each time the right slot is shown.
        clearIcon = ContextCompat.getDrawable(context, R.mipmap.ic_search_close);
    }

    /**
     * Re-reads the other three compound drawables so that only the right slot changes. The content
     * listener is told on every call, even when visibility is unchanged.
     */
    private void setClearIconVisible(boolean visible) {
        setCompoundDrawablesWithIntrinsicBounds(
                getCompoundDrawables()[0], getCompoundDrawables()[1],
                visible ? clearIcon : null, getCompoundDrawables()[3]
        );
        if (contentListener != null) {
            contentListener.onContentChanged(visible);
        }
    }


    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        setClearIconVisible(focused && length() > 0);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int count) {
        super.onTextChanged(text, start, before, count);
        // Uses hasFocus() here, while onFocusChanged uses its focused argument; together they show
        // the icon only for focused, non-empty text.
        setClearIconVisible(hasFocus() && text.length() > 0);
        if(textChangeListener!=null){
            textChangeListener.onTextChanged(text);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Drawable drawable = getCompoundDrawables()[2];
            // The hit area is a strip as wide as the drawable, ending at the right padding edge.
            // For example, width 300, right padding 20 and icon width 40 accept x from 240 to 280.
            if (drawable != null && event.getX() <= (getWidth() - getPaddingRight()) && event.getX() >=
                    (getWidth() - getPaddingRight() - drawable.getBounds().width())) {
                // Setting empty text calls onTextChanged, which hides the icon because the length
                // is now 0.
                setText("");
                if (clearClickListener != null) {
                    clearClickListener.onClear();
                }
            }
        }

        // The event still reaches super after a clear, so normal cursor and focus handling still
        // runs.
        return super.onTouchEvent(event);
    }

    public void setOnClearableClickListener(OnClearableClickListener clearClickListener) {
        this.clearClickListener = clearClickListener;
    }

    public void setOnContentListener(OnContentListener contentListener) {
        this.contentListener = contentListener;
    }

    public interface OnClearableClickListener {
        void onClear();
    }

    public interface OnContentListener {
        void onContentChanged(boolean hasContent);
    }

    public interface OnTextChangeListener {
        void onTextChanged(CharSequence text);
    }

    public void setOnTextChangeListener(OnTextChangeListener onTextChangeListener) {
        this.textChangeListener = onTextChangeListener;
    }
}

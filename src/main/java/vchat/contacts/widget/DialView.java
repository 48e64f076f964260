/*
 * A ten-key numeric pad that reports each pressed digit to a TypeListener as a one-character
 * string. initView inflates the pad layout, finds the ten buttons and makes this view the click
 * listener of each. onClick maps the clicked view back to its digit by identity. Without a
 * listener, presses are dropped.
 */
package vchat.contacts.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import vchat.common.aspectj.DoubleClickEnable;
import vchat.contacts.R;

public class DialView extends FrameLayout implements View.OnClickListener {

    private TextView key0, key1, key2, key3, key4, key5, key6, key7, key8, key9;
    private TypeListener listener;


    public interface TypeListener {
        void onKeyPressed(String type);
    }

    public void setTypeListener(TypeListener listener) {
        this.listener = listener;
    }

    public DialView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DialView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflating with this view as root attaches the pad, so the lookups below search this
        // view's own children.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.contacts_view_dial, this);
        key1 = view.findViewById(R.id.bt1);
        key2 = view.findViewById(R.id.bt2);
        key3 = view.findViewById(R.id.bt3);
        key4 = view.findViewById(R.id.bt4);
        key5 = view.findViewById(R.id.bt5);
        key6 = view.findViewById(R.id.bt6);
        key7 = view.findViewById(R.id.bt7);
        key8 = view.findViewById(R.id.bt8);
        key9 = view.findViewById(R.id.bt9);
        key0 = view.findViewById(R.id.bt0);
        key1.setOnClickListener(this);
        key2.setOnClickListener(this);
        key3.setOnClickListener(this);
        key4.setOnClickListener(this);
        key5.setOnClickListener(this);
        key6.setOnClickListener(this);
        key7.setOnClickListener(this);
        key8.setOnClickListener(this);
        key9.setOnClickListener(this);
        key0.setOnClickListener(this);

    }

    @Override
    @DoubleClickEnable
    public void onClick(View v) {
        // Clicks are ignored before setTypeListener is called, or after it is given null.
        if (listener == null) return;

        // The comparison is by reference against the stored buttons, so a tap on bt5 calls
        // onKeyPressed("5"). A view that is none of the ten falls through with no call.
        if (v == key1) {
            listener.onKeyPressed("1");
        } else if (v == key2) {
            listener.onKeyPressed("2");
        } else if (v == key3) {
            listener.onKeyPressed("3");
        } else if (v == key4) {
            listener.onKeyPressed("4");
        } else if (v == key5) {
            listener.onKeyPressed("5");
        } else if (v == key6) {
            listener.onKeyPressed("6");
        } else if (v == key7) {
            listener.onKeyPressed("7");
        } else if (v == key8) {
            listener.onKeyPressed("8");
        } else if (v == key9) {
            listener.onKeyPressed("9");
        } else if (v == key0) {
            listener.onKeyPressed("0");
        }
    }
}

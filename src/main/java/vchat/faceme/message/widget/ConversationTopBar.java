/*
 * Shows the conversation list header, with an unread badge, a content line and an invite area
 * whose clicks go to an optional IConversationTop listener. Child views are looked up once during
 * construction and kept in fields.
 */
package vchat.faceme.message.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import vchat.common.widget.UnreadTextView;
import vchat.faceme.message.R;

public class ConversationTopBar extends RelativeLayout {
    UnreadTextView unreadText;
    View inviteLayout;
    TextView contentText;
    IConversationTop listener = null;

    /**
     * Both shorter constructors lead into the three-argument one, with -1 as the default style.
     */
    public ConversationTopBar(Context context) {
        this(context, null);
    }

    public ConversationTopBar(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ConversationTopBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.conversation_header, this, true);
        unreadText = view.findViewById(R.id.unread_tv);
        inviteLayout = view.findViewById(R.id.invite_layout);
        contentText = view.findViewById(R.id.tv_content);
        // The click is ignored until setListener supplies a listener.
        inviteLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onInviteClicked();
                }
            }
        });

    }

    /**
     * Null or empty content shows the no-notification string.
     */
    public void setContent(String content) {
        if (TextUtils.isEmpty(content)) {
            contentText.setText(R.string.you_have_no_notification);
        } else {
            contentText.setText(content);
        }
    }

    public void setListener(IConversationTop listener) {
        this.listener = listener;
    }


    /**
     * The count is narrowed to int, so values above Integer.MAX_VALUE wrap; for example,
     * 2147483648 becomes -2147483648.
     */
    public void setUnreadCount(long unreadCount) {
        unreadText.setNumber((int) unreadCount);
    }

    public interface IConversationTop {
        void onInviteClicked();
    }
}

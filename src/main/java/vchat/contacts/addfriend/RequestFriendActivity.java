/*
 * Reads the target id and the source from the intent. When the title bar's send text is tapped, it
 * sends the typed message through BeFriendPresenter.applyFriend.
 */
package vchat.contacts.addfriend;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.alibaba.android.arouter.facade.annotation.Route;

import vchat.common.mvp.ForegroundActivity;
import vchat.common.mvp.ForegroundView;
import vchat.common.provider.contacts.BeFriendPresenter;
import vchat.common.widget.ContactTitleBar;
import vchat.contacts.R;

/**
 * Writes a friend request to the user "user_id"; "from" is the source the request reports.
 */
@Route(path = "/contacts/requestFriend")
public class RequestFriendActivity extends ForegroundActivity<BeFriendPresenter<ForegroundView>> {
    private long userId;
    private int from;
    private EditText messageEdit;

    @Override
    protected int getLayoutResId() {
        return R.layout.contacts_activity_request_friend;
    }

    @Override
    protected BeFriendPresenter<ForegroundView> createPresenter() {
        return new BeFriendPresenter<>();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Missing extras give 0 for both.
        userId = getIntent().getLongExtra("user_id", 0);
        from = getIntent().getIntExtra("from", 0);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ContactTitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.getToolbar().getRightText().setText(R.string.contacts_request_send);
        titleBar.getToolbar().getRightText().setVisibility(View.VISIBLE);
        titleBar.getToolbar().getRightText().setOnClickListener(v -> send());
        messageEdit = findViewById(R.id.request_message);
    }

    private void send() {
        // The message is trimmed, e.g. "  hi  " is sent as "hi". The screen closes right after the
        // call, without waiting for a result.
        presenter.applyFriend(userId, messageEdit.getText().toString().trim(), from);
        finish();
    }
}

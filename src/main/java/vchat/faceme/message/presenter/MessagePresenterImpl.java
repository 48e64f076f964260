/*
 * Gives the conversation list presenters a shared constructor and a user id lookup, and leaves
 * loading and opening rules to the subclasses. The context and model are fixed at construction and
 * exposed to subclasses as protected fields.
 */
package vchat.faceme.message.presenter;

import android.content.Context;

import vchat.common.callback.IRequestCallBack;
import vchat.common.im.bean.DisplayConversation;
import vchat.common.manager.UserManager;
import vchat.common.mvp.ForegroundPresenter;
import vchat.common.mvp.ForegroundView;
import vchat.faceme.message.model.IMessageModle;

/**
 * Base of the message screens' presenters: the message model and the logged-in user.
 */
public abstract class MessagePresenterImpl extends ForegroundPresenter<ForegroundView> {
    protected final Context context;
    protected final IMessageModle model;

    public MessagePresenterImpl(Context context, IMessageModle model) {
        this.context = context;
        this.model = model;
    }

    public abstract void loadConversationsByType(DisplayConversation.DisplayConversationType displayConversationType,
                                                 String keyWord, IRequestCallBack callBack);

    public abstract void loadConversationList(IRequestCallBack callBack);

    public abstract boolean canOpenConversation(DisplayConversation conversation);

    public long getUserId() {
        // Read from UserManager on every call, so it follows whichever user is logged in at that
        // moment.
        return UserManager.getInstance().getUserInfo().userId;
    }
}

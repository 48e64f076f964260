/*
 * Shows the list of conversations. Each entry's view type is picked by its class, and every entry
 * is drawn by the provider registered for that type. The constructor stores the context, creates
 * the six providers and only then calls finishInitialize, which registers them. Providers get the
 * context back through onGetContext.
 */
package vchat.faceme.message.view.adapter;

import android.content.Context;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.MultipleItemRvAdapter;

import java.util.List;

import vchat.common.im.bean.DisplayConversation;
import vchat.common.im.bean.NotificationConversation;
import vchat.common.im.bean.VideoDateConversation;
import vchat.common.im.bean.VisitorsConversation;
import vchat.faceme.message.view.viewholder.IConversationListDataGet;
import vchat.faceme.message.view.viewholder.LoungeConversationProvider;
import vchat.faceme.message.view.viewholder.NormalConversationProvider;
import vchat.faceme.message.view.viewholder.NotificationConversationProvider;
import vchat.faceme.message.view.viewholder.RecommendConversationProvider;
import vchat.faceme.message.view.viewholder.VideoDateConversationProvider;
import vchat.faceme.message.view.viewholder.VisitorsConversationProvider;

/**
 * Conversation list; visitors, video-date and notification entries get their own view types and
 * everything else uses type 0.
 */
public class ConversationListAdapter extends MultipleItemRvAdapter<DisplayConversation, BaseViewHolder> implements IConversationListDataGet {
    public ConversationListAdapter(Context context, @Nullable List<DisplayConversation> data) {
        super(data);
        // The context is stored before finishInitialize so that providers asking through
        // onGetContext get a non-null value.
        this.mContext = context;
        // The provider fields must be assigned before finishInitialize, because
        // registerItemProvider reads them.
        normalProvider = new NormalConversationProvider();
        recommendProvider = new RecommendConversationProvider();
        loungeProvider = new LoungeConversationProvider();
        visitorsProvider = new VisitorsConversationProvider();
        videoDateProvider = new VideoDateConversationProvider();
        notificationProvider = new NotificationConversationProvider();
        finishInitialize();
    }

    NormalConversationProvider normalProvider;
    RecommendConversationProvider recommendProvider;
    LoungeConversationProvider loungeProvider;
    VisitorsConversationProvider visitorsProvider;
    VideoDateConversationProvider videoDateProvider;
    NotificationConversationProvider notificationProvider;

    @Override
    protected int getViewType(DisplayConversation conversation) {
        if (conversation instanceof VisitorsConversation) {
            return 4;
        }
        if (conversation instanceof VideoDateConversation) {
            return 5;
        }
        if (conversation instanceof NotificationConversation) {
            return 6;
        }
        return 0;
    }

    @Override
    public Context onGetContext() {
        return mContext;
    }

    @Override
    public void registerItemProvider() {
        mProviderDelegate.registerProvider(normalProvider);
        mProviderDelegate.registerProvider(recommendProvider);
        mProviderDelegate.registerProvider(loungeProvider);
        mProviderDelegate.registerProvider(visitorsProvider);
        mProviderDelegate.registerProvider(videoDateProvider);
        mProviderDelegate.registerProvider(notificationProvider);
    }
}

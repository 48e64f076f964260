/*
 * Binds UserBase records into rows built from the contacts_item_friend layout. The provider
 * reports view type 0 and creates a FriendHolder, which looks up its name and avatar views once in
 * its constructor. bind then fills those views with the remark name and the user's data, and
 * registers the btn child for click callbacks.
 */
package vchat.contacts.contact;

import android.graphics.Color;
import android.view.View;

import vchat.common.greendao.user.UserBase;
import vchat.common.widget.UserAvatarView;
import vchat.common.widget.UserNameView;
import vchat.contacts.R;

public class FriendProvider extends RectItemProvider<UserBase, FriendProvider.FriendHolder> {


    FriendProvider(PositionWatcher watcher) {
        super(watcher);
    }

    @Override
    public int viewType() {
        return 0;
    }

    @Override
    public int layout() {
        return R.layout.contacts_item_friend;
    }

    @Override
    FriendHolder createHolder(View view) {
        return new FriendHolder(view);
    }

    static class FriendHolder extends RectItemHolder<UserBase> {
        private UserNameView nameView;
        private UserAvatarView avatarView;
        FriendHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.friend_item_name);
            avatarView = itemView.findViewById(R.id.friend_item_head);
        }

        @Override
        void bind(UserBase data) {
            nameView.setText((data).getShowRemarkName());
            nameView.setUserName(data, Color.parseColor("#FF212121"));
            avatarView.setUser(data);
            // Registers btn with the adapter so taps on it reach the adapter's child click
            // listener instead of the whole-item click.
            addOnClickListener(R.id.btn);
        }
    }
}

/*
 * Feeds room chat messages into a multi-type list: getViewType turns each RoomMessage type into a
 * number, and the provider whose viewType() returns that number draws the row. The provider fields
 * are built by their initializers. finishInitialize() in the constructor then sets up the provider
 * delegate and calls registerItemProvider(), which registers all eleven providers. A new message
 * type needs a branch in getViewType and a registered provider with the same number.
 */
package vchat.faceme.message.room.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.MultipleItemRvAdapter;

import java.util.List;

import vchat.common.im.bean.RoomMessage;

public class RoomAdapter extends MultipleItemRvAdapter<RoomMessage, BaseViewHolder> {

    RoomTextProvider textProvider = new RoomTextProvider();
    RoomNtfProvider ntfProvider = new RoomNtfProvider();
    RoomChatGuideProvider chatGuideProvider = new RoomChatGuideProvider();
    RoomUnknownProvider unknownProvider = new RoomUnknownProvider();
    RoomGameSieveProvider gameSieveProvider = new RoomGameSieveProvider();
    RoomGameMoraProvider gameMoraProvider = new RoomGameMoraProvider();
    RoomAdventureGameProvider adventureGameProvider = new RoomAdventureGameProvider();
    RoomGiftProvider giftProvider = new RoomGiftProvider();
    RoomWebLikeProvider webLikeProvider = new RoomWebLikeProvider();
    RoomHeartDrawStartProvider heartDrawStartProvider = new RoomHeartDrawStartProvider();
    RoomHeartDrawEndProvider heartDrawEndProvider = new RoomHeartDrawEndProvider();

    /**
     * finishInitialize() runs after super(data) returns and after the field initializers, so every
     * provider is non-null when it is registered.
     */
    public RoomAdapter(@Nullable List data) {
        super(data);
        finishInitialize();
    }

    /**
     * Tests the type against each constant in turn. Notification and welcome messages share view
     * type 1, and any type not listed yields -1. Example: a gift message returns 6, which matches
     * RoomGiftProvider.viewType().
     */
    @Override
    protected int getViewType(RoomMessage t) {
        if (t.getType() == RoomMessage.ROOMMESSAGE_TYPE_TEXT) {
            return 0;
        } else if (t.getType() == RoomMessage.ROOMMESSAGE_TYPE_NTF || t.getType() == RoomMessage.ROOMMESSAGE_TYPE_WELCOME) {
            return 1;
        } else if (t.getType() == RoomMessage.ROOMMESSAGE_TYPE_CHATGUIDE) {
            return 2;
        } else if (t.getType() == RoomMessage.ROOMMESSAGE_TYPE_DICE) {
            return 3;
        } else if (t.getType() == RoomMessage.ROOMMESSAGE_TYPE_FINGERGUESSING) {
            return 4;
        } else if (t.getType() == RoomMessage.ROOMMESSAGE_TYPE_ADVENTURE) {
            return 5;
        } else if (t.getType() == RoomMessage.ROOMMESSAGE_TYPE_GIFT) {
            return 6;
        } else if (t.getType() == RoomMessage.ROOMMESSAGE_TYPE_WEBLIKE) {
            return 7;
        } else if (t.getType() == RoomMessage.ROOMMESSAGE_TYPE_WHEEL_START) {
            return 8;
        } else if (t.getType() == RoomMessage.ROOMMESSAGE_TYPE_WHEEL_END) {
            return 9;
        } else {
            return -1;
        }
    }

    /**
     * A provider draws only messages for which getViewType returns the same number as that
     * provider's viewType().
     */
    @Override
    public void registerItemProvider() {
        mProviderDelegate.registerProvider(textProvider);
        mProviderDelegate.registerProvider(ntfProvider);
        mProviderDelegate.registerProvider(chatGuideProvider);
        mProviderDelegate.registerProvider(unknownProvider);
        mProviderDelegate.registerProvider(gameSieveProvider);
        mProviderDelegate.registerProvider(gameMoraProvider);
        mProviderDelegate.registerProvider(adventureGameProvider);
        mProviderDelegate.registerProvider(giftProvider);
        mProviderDelegate.registerProvider(webLikeProvider);
        mProviderDelegate.registerProvider(heartDrawStartProvider);
        mProviderDelegate.registerProvider(heartDrawEndProvider);
    }
}

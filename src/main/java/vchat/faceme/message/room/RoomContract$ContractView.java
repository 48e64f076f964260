package vchat.faceme.message.room;

import vchat.common.entity.GiftInfo;
import vchat.common.entity.VoiceRoomBannerInfo;
import vchat.common.manager.VipManager;
import vchat.common.mvp.ForegroundView;
import vchat.common.voice.Adventure;
import vchat.common.voice.SeatInfo;

public interface RoomContract$ContractView extends ForegroundView {
    void showRoomClosed();
    void showAdventure(Adventure adventure);

    void showSeatInfo(SeatInfo seatInfo);

    void showSeatsLoading();

    void setFollowState(boolean isSelfOperation);

    void showVipInfo(VipManager.VipInfo vipInfo);

    void showBanner(VoiceRoomBannerInfo voiceRoomBannerInfo);

    void showGiftInfo(GiftInfo giftInfo);

    void setMicEnabled(boolean isBlock);
}

package vchat.common.web.event;

/**
 * The native actions a page asks for through the JS bridge, each with the name of the
 * vchat.common.webevent class that handles it.
 */
public enum EventType {
    VIDEOPLAYER("VideoPlayerEvent"),
    RECORD("RecordEvent"),
    REWARDAD("RewardAdEvent"),
    BANNERAD("BannerAdEvent"),
    INTERSTITIALAD("IntertitialAdEvent"),
    CALLNATIVE("CallNativeEvent"),
    BACK_URL("BackUrlEvent"),
    GO_CONVERSATION("GoConversationEvent"),
    FINSIH_PAGE("FinishWebPageEvent"),
    SHARE("ShareEvent"),
    GOOGLEPAY("GooglePayEvent"),
    HIDE_TOPBAR("HideTopBarEvent"),
    SHOW_TOPBAR("ShowTopBarEvent"),
    SAVE_FILE("SaveFileEvent");

    final String handler;

    EventType(String handler) {
        this.handler = handler;
    }
}

/*
 * Turns emotion-provider calls into EventBus posts, so callers reached through the router path can
 * drive an emoji panel without holding a reference to it. No state is kept, and init does nothing.
 */
package vchat.faceme.message.provider.emotion;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;

import org.greenrobot.eventbus.EventBus;

import vchat.common.event.AddEmojiEvent;
import vchat.common.event.EmojiKeyEvent;

@Route(path = "/message/model/sticker")
public class EmotionProviderImp implements EmotionInternalProviderImp {

    @Override
    public void insertEmotion(CharSequence content) {
        EventBus.getDefault().post(new AddEmojiEvent(content));
    }

    @Override
    public void showEmotionPage(int tabIndex) {
        EmojiKeyEvent emojiKeyEvent = new EmojiKeyEvent();
        // The tab index travels in the event's key-code field, and the subscriber reads it back
        // from there.
        emojiKeyEvent.setKeyCode(tabIndex);
        EventBus.getDefault().post(emojiKeyEvent);
    }

    @Override
    public void init(Context context) {

    }


}

/*
 * Provider contract to show an emotion page by position and insert text.
 */
package vchat.common.provider.emotion;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IEmotionProvider extends IProvider {
    void showEmotionPage(int position);

    void insertEmotion(CharSequence text);
}

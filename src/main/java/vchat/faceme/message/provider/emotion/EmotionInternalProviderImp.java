/*
 * Marker interface that adds no members to IEmotionProvider; EmotionProviderImp implements it.
 */
package vchat.faceme.message.provider.emotion;

import vchat.common.provider.emotion.IEmotionProvider;

public interface EmotionInternalProviderImp extends IEmotionProvider {
}

package vchat.common.entity;

import androidx.annotation.Keep;

/**
 * One keyword effect of KeywordEffectResponse's "effect" list. Nothing in the app reads its
 * fields yet, so it decodes none.
 */
@Keep
public class KeywordEffect {
}

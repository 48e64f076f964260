/*
 * Carries KeywordEffect items in a field named effect; getEffects and setEffects read and replace
 * that same list reference without copying.
 */
package vchat.common.entity.response;

import com.innotech.deercommon.bean.base.BaseResponse;

import java.util.ArrayList;

import vchat.common.entity.KeywordEffect;

public class   KeywordEffectResponse extends BaseResponse {

    ArrayList<KeywordEffect> effect;

    public ArrayList<KeywordEffect> getEffects() {
        return effect;
    }

    public void setEffects(ArrayList<KeywordEffect> effect) {
        this.effect = effect;
    }
}

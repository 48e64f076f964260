/*
 * Voice media content that adds an extra string and the recording length; getPlayPath here returns
 * an empty string.
 */
package vchat.common.greendao.im.base;

import android.annotation.SuppressLint;

@SuppressLint("ParcelCreator")
public class BaseVoiceMessageBean extends BaseMediaMessageBean {


    public String extra;

    public int duration;//录音长度

    public String getPlayPath() {
        return "";
    }
}

/*
 * Media message content that holds a file both as Base64 text and as a local Uri.
 * BaseMessageHandler fills base64 from uri before sending, and before display writes base64 back
 * to a file and points uri at it.
 */
package vchat.common.greendao.im.base;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Parcel;

import io.rong.message.MediaMessageContent;

import vchat.common.greendao.user.UserBase;

@SuppressLint("ParcelCreator")
public class BaseMediaMessageBean extends MediaMessageContent {

    /**
     * 文件内容的Base64编码。
     */
    public String base64;

    /**
     * 本地识别。非0时不做编解码
     */
    public int fakeId;
    //进度
    public int progressInt = 100;
    //发送给的用户
    public UserBase sendToContact;
    //存储大小
    public long size;

    public Uri uri;//文件的本地路径
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    @Override
    public byte[] encode() {
        return new byte[0];
    }
}

/*
 * Plain message content that only adds the contact a message is sent to; encode yields an empty
 * byte array and writeToParcel writes nothing.
 */
package vchat.common.greendao.im.base;

import android.annotation.SuppressLint;
import android.os.Parcel;

import io.rong.imlib.model.MessageContent;

import vchat.common.greendao.user.UserBase;

@SuppressLint("ParcelCreator")
public class BaseMessageBean extends MessageContent {
    public UserBase sendToContact;//发送给的用户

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

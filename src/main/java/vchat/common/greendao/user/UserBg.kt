/*
 * Describes a user background that is either an image or a video. Gson fills it from JSON by the
 * serialized names, and it crosses Android component boundaries as a Parcelable.
 */
package vchat.common.greendao.user

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

//图片
const val UER_BG_TYPE_IMAGE = 0
//视频
const val UER_BG_TYPE_VIDEO = 1

/**
 * 背景
 */
@SuppressLint("ParcelCreator")
data class UserBg(
    //网络视频或图片
    @SerializedName("type")
    val type: Int,
    @SerializedName("thumbnail")
    val thumbnail: String? = "",
    @SerializedName("file")
    val file: String? = ""
) :
    Parcelable {
    /**
     * Reads the int type, then thumbnail, then file, in the same order writeToParcel writes them.
     * Changing either order mixes up the fields. readString may return null, which is why both
     * strings are nullable.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(type)
        parcel.writeString(thumbnail)
        parcel.writeString(file)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up the companion named CREATOR to rebuild instances from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<UserBg> {
        override fun createFromParcel(parcel: Parcel): UserBg {
            return UserBg(parcel)
        }

        override fun newArray(size: Int): Array<UserBg?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Gson-mapped update info: description, APK download URL, mandatory flag and version number.
 */
package vchat.common.entity;

import com.google.gson.annotations.SerializedName;

public class UpdateModel {
    @SerializedName("update_desc")
    public String updateDesc;
    @SerializedName("apk_download_url")
    public String apkDownloadUrl;
    @SerializedName("is_mandatory")
    public boolean isMandatory;
    public int version;
}

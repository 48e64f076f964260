/*
 * Holds app update details that Gson parses from snake_case JSON: the platform, old and new
 * version codes and names, a download URL, info text, a title and an integer force flag.
 */
package vchat.common.entity.response

import com.google.gson.annotations.SerializedName

data class AppUpdateInfo(
    @SerializedName("platform")
    val platform: Int,
    @SerializedName("old_version")
    val oldVersion: Int,
    @SerializedName("old_version_name")
    val oldVersionName: String,
    @SerializedName("new_version")
    val newVersion: Int,
    @SerializedName("new_version_name")
    val newVersionName: String,
    @SerializedName("url")
    val url: String,
    @SerializedName("info")
    val info: String,
    @SerializedName("is_force")
    val is_force: Int,
    @SerializedName("title")
    val title: String
)

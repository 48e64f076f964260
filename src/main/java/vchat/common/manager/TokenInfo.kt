/*
 * Gson-mapped upload credentials: access key, secret and security token, plus file name, endpoint,
 * bucket and an expiration number. The string fields are lateinit, so reading one that the JSON
 * did not fill throws UninitializedPropertyAccessException; equals, hashCode and toString read all
 * of them and throw in that case too.
 */
package vchat.common.manager

import com.google.gson.annotations.SerializedName

internal class TokenInfo {

    @SerializedName("access_key")
    lateinit var accessKey: String

    @SerializedName("access_secret")
    lateinit var accessSecret: String

    @SerializedName("security_token")
    lateinit var securityToken: String

    @SerializedName("file_name")
    lateinit var fileName: String

    @SerializedName("endpoint")
    lateinit var endpoint: String

    @SerializedName("bucket_name")
    lateinit var bucketName: String

    @SerializedName("expiration")
    var expiration: Long = 0


    /**
     * Two tokens are equal only when all seven fields match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TokenInfo) return false

        val tokenInfo = other as TokenInfo?

        return accessKey == tokenInfo!!.accessKey &&
                accessSecret == tokenInfo.accessSecret &&
                securityToken == tokenInfo.securityToken &&
                fileName == tokenInfo.fileName &&
                endpoint == tokenInfo.endpoint &&
                bucketName == tokenInfo.bucketName &&
                expiration == tokenInfo.expiration
    }

    /**
     * Combines the same seven fields that equals compares, multiplying by 31 at each step, so
     * equal tokens hash alike.
     */
    override fun hashCode(): Int {
        var result: Int = accessKey.hashCode()
        result = 31 * result + accessSecret.hashCode()
        result = 31 * result + securityToken.hashCode()
        result = 31 * result + fileName.hashCode()
        result = 31 * result + endpoint.hashCode()
        result = 31 * result + bucketName.hashCode()
        result = 31 * result + expiration.hashCode()
        return result
    }

    override fun toString(): String {
        return "TokenInfo(access_key=$accessKey, access_secret=$accessSecret, security_token=$securityToken, " +
                "file_name=$fileName, endpoint=$endpoint, bucket_name=$bucketName, expiration=$expiration)"
    }
}

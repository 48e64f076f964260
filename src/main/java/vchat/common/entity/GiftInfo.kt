/*
 * Gift description filled by Gson: identity, image and effect URLs, price, owned count, Int flags,
 * a nested ProductInfo and a list of Sub entries.
 */
package vchat.common.entity

import com.google.gson.annotations.SerializedName

/**
 * Each property name matches its JSON key. The is_effect, is_game_effect, is_mark and is_vip
 * values are Int codes rather than Booleans.
 */
data class GiftInfo(
    @SerializedName("effect_url")
    val effect_url: String,
    @SerializedName("game_effect_url")
    val game_effect_url: String,
    @SerializedName("icon")
    val icon: String,
    @SerializedName("id")
    val id: Int,
    @SerializedName("is_effect")
    val is_effect: Int,
    @SerializedName("is_game_effect")
    val is_game_effect: Int,
    @SerializedName("is_mark")
    val is_mark: Int,
    @SerializedName("is_vip")
    val is_vip: Int,
    @SerializedName("mark_url")
    val mark_url: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("own_num")
    val own_num: Int,
    @SerializedName("price")
    val price: Int,
    @SerializedName("product_info")
    val product_info: ProductInfo,
    @SerializedName("sub_list")
    val sub_list: List<Sub>,
    @SerializedName("type")
    val type: Int
){
    /**
     * Lists all fifteen properties in declaration order, and product_info and sub_list print
     * through their own toString.
     */
    override fun toString(): String {
        return "GiftInfo(effect_url=$effect_url, game_effect_url=$game_effect_url, icon=$icon, id=$id, is_effect=$is_effect, is_game_effect=$is_game_effect, is_mark=$is_mark, is_vip=$is_vip, mark_url=$mark_url, name=$name, own_num=$own_num, price=$price, product_info=$product_info, sub_list=$sub_list, type=$type)"
    }
}

/*
 * A Gson model of one entry with its icon, name, price, count, and the URLs for its effect, game
 * effect and mark.
 */
package vchat.common.entity

import com.google.gson.annotations.SerializedName

/**
 * The Int flags is_effect, is_game_effect and is_mark sit beside the matching effect_url,
 * game_effect_url and mark_url fields. No field is nullable or has a default.
 */
data class Sub(
    @SerializedName(value = "effect_url")
    val effect_url: String,

    @SerializedName(value = "game_effect_url")
    val game_effect_url: String,

    @SerializedName(value = "gift_count")
    val gift_count: Int,

    @SerializedName(value = "icon")
    val icon: String,

    @SerializedName(value = "id")
    val id: Int,

    @SerializedName(value = "is_effect")
    val is_effect: Int,

    @SerializedName(value = "is_game_effect")
    val is_game_effect: Int,

    @SerializedName(value = "is_mark")
    val is_mark: Int,

    @SerializedName(value = "is_vip")
    val is_vip: Int,

    @SerializedName(value = "mark_url")
    val mark_url: String,

    @SerializedName(value = "name")
    val name: String,

    @SerializedName(value = "price")
    val price: Int
)

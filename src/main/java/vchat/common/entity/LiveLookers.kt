/*
 * Holds a single count that Gson reads from a JSON "number" field.
 */
package vchat.common.entity

import com.google.gson.annotations.SerializedName

data class LiveLookers(@SerializedName("number") val number:Int)

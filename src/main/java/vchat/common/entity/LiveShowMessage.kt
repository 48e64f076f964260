/*
 * Holds a message's optional text and user, tagged with an integer type.
 */
package vchat.common.entity

class LiveShowMessage {

    var text: String? = null

    var user: LiveShowUser? = null

    /**
     * Defaults to TYPE_NONE, 0, until set.
     */
    var type: Int = TYPE_NONE

    companion object {
        @JvmStatic
        val TYPE_NONE = 0

        @JvmStatic
        val TYPE_USER_JOIN = 1

        @JvmStatic
        val TYPE_USER_LEAVE = 2

        @JvmStatic
        val TYPE_TEXT = 3
    }

}

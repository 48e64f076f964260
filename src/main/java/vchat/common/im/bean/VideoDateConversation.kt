/*
 * Conversation adding a call count that starts at zero.
 */
package vchat.common.im.bean

class VideoDateConversation : DisplayConversation() {

    //通话次数
    var matchTimes =0

}

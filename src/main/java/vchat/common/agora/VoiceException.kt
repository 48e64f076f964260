/*
 * Wraps an engine code in an exception and maps it to errorCode: 1, -9 and 3 become 1, 2 and 3,
 * and any other code becomes 0.
 */
package vchat.common.agora

import com.kevin.core.utils.LogUtil

class VoiceException(voiceCode: Int) : Exception("voiceCode=" + voiceCode) {
    private val errorCode: Int

    init {
        errorCode = when (voiceCode) {
            1 -> 1 // 一般异常
            -9 -> 2 // App ID，Token过期
            3 -> 3 // 账户异常，Agora 已停用了该客户的 App ID
            else -> 0
        }
        LogUtil.info("haoran", "errorCode[" + errorCode + "],voiceCode[" + voiceCode + "]")
    }
}

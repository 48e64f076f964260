/*
 * Carries one immutable Int value.
 */
package vchat.common.agora

class VoiceTimeEvent(val value: Int)

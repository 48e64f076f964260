/*
 * Marker event with no fields; receiving an instance is the whole signal.
 */
package vchat.common.event

class PaySuccessEvent

/*
 * Field-less marker event; only its type conveys meaning to receivers.
 */
package vchat.common.event

class ToRechargeEvent {
}

/*
 * Member pruning: op 0 keeps only uids, op 1 deletes uids.
 */
package vchat.contacts.model

internal data class GroupMemberOperation(val op: Int, val uids: List<Long>)

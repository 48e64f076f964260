/*
 * Wraps a nullable list of AnchorResponse items in a data class.
 */
package vchat.common.entity

data class McnRec(var list:List<AnchorResponse>?) {

}

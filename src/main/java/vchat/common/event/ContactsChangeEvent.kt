/*
 * Holds no data itself; its runtime-retained nested annotation only groups three integer
 * change-type constants.
 */
package vchat.common.event

class ContactsChangeEvent {

    @Retention(AnnotationRetention.RUNTIME)
    annotation class ChangeType  {
        companion object {
            const val TYPE_WEIGHT_CHANGE = 1
            const val TYPE_RELATION_NICKNAME = 2
            const val TYPE_OTHER = 153
        }
    }
}

package vchat.contacts.model

/**
 * Source-only marker for group member operation codes.
 */
@Retention(AnnotationRetention.SOURCE)
annotation class Op

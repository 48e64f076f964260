package vchat.common.analytics

/**
 * Marks a screen's page tracking; ignoreAuto means the screen reports its own page start and end.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class IPage(val ignoreAuto: Boolean = false)

/*
 * Unchecked exception carrying only a message, for ad-related failures.
 */
package vchat.common.ad

class AdException(message: String): RuntimeException(message)

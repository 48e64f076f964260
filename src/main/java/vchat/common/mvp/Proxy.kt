package vchat.common.mvp

/** Holds a result so that null values can still pass through an Rx stream. */
internal data class Proxy<T>(val t: T)

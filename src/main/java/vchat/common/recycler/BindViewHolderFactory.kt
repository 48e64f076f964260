/*
 * Creates a holder for a parent; as a fun interface it accepts a lambda.
 */
package vchat.common.recycler

import android.view.ViewGroup

fun interface BindViewHolderFactory {
    fun createViewHolder(parent: ViewGroup): BindViewHolder<*>
}

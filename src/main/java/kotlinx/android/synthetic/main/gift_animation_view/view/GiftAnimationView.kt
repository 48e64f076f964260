// The view accessors the Kotlin Android Extensions plugin generated for gift_animation_view.
package kotlinx.android.synthetic.main.gift_animation_view.view

import android.view.View
import vchat.faceme.message.R
import vchat.faceme.message.widget.room.GiftAnimationItem
import vchat.faceme.message.widget.room.UserJoinAnimationItem

val View.gift1: GiftAnimationItem
    get() = findViewById(R.id.gift1)

val View.gift2: GiftAnimationItem
    get() = findViewById(R.id.gift2)

val View.join: UserJoinAnimationItem
    get() = findViewById(R.id.join)

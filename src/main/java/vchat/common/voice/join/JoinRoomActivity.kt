/*
 * One screen with two modes, chosen by the room id extra. A positive id hides the form and joins
 * that room at once. Otherwise the screen lists categoryMap's categories as radio buttons and
 * creates a room from the typed name and the chosen category. Either success opens the voice room
 * screen through ARouter and finishes this one. A create error leaves the form up for another try,
 * while a join error closes the screen.
 */
package vchat.common.voice.join

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import vchat.common.R
import vchat.common.mvp.ForegroundActivity
import vchat.common.mvp.LocaleException
import vchat.common.voice.RoomInfo
import vchat.common.voice.categoryMap
import vchat.common.widget.CommonToast

/**
 * Makes a voice room (its name and category) or joins one, then goes back to where the user came
 * from, in the room.
 */
class JoinRoomActivity : ForegroundActivity<JoinRoomContract.Presenter>(), JoinRoomContract.View {

    override fun getLayoutResId(): Int = R.layout.voice_join_room_activity

    override fun createPresenter(): JoinRoomContract.Presenter = JoinRoomPresenter()

    override fun initView(savedInstanceState: Bundle?) {
        // A missing extra reads as 0, which means create mode; of the two starters, only startJoin
        // sets it.
        val roomId = intent.getLongExtra(EXTRA_ROOM_ID, 0)
        if (roomId > 0) {
            findViewById<View>(R.id.join_room_form).visibility = View.GONE
            findViewById<TextView>(R.id.join_room_state).visibility = View.VISIBLE
            presenter.joinRoom(roomId)
            return
        }
        val categories = findViewById<RadioGroup>(R.id.join_room_category)
        // Sorted keys give a stable order, and each button keeps its category key in its tag for
        // the click to read back.
        for (category in categoryMap.keys.sorted()) {
            val button = RadioButton(this)
            // Generated ids keep the buttons distinct, so the RadioGroup can check them by id.
            button.id = View.generateViewId()
            button.tag = category
            button.setText(categoryMap.getValue(category))
            categories.addView(button)
            // Only the first button added is checked, so the group starts with a selection
            // whenever there is a category.
            if (categories.childCount == 1) {
                categories.check(button.id)
            }
        }
        findViewById<View>(R.id.join_room_create).setOnClickListener {
            val category = findViewById<View>(categories.checkedRadioButtonId).tag as Int
            // The name is trimmed before it is sent, and every new room is asked for SEATS seats.
            presenter.createRoom(findViewById<EditText>(R.id.join_room_name).text.toString().trim(), category, SEATS)
        }
    }

    override fun showRoomCreated(info: RoomInfo) {
        openRoom()
    }

    override fun showRoomJoined(info: RoomInfo) {
        openRoom()
    }

    /** The room screen takes the place of this one. */
    private fun openRoom() {
        ARouter.getInstance().build(ROOM_SCREEN).navigation(this)
        // Finishing after navigating removes this screen from the back stack, so going back from
        // the room returns to where the user came from.
        finish()
    }

    override fun onCreateRoomError(error: LocaleException) {
        CommonToast.show(error.message)
    }

    override fun onJoinRoomError(error: LocaleException) {
        CommonToast.show(error.message)
        // A failed join leaves nothing to do here, so the message shows and the screen closes,
        // unlike a failed create.
        finish()
    }

    companion object {
        private const val EXTRA_ROOM_ID = "room_id"
        private const val ROOM_SCREEN = "/message/room/voice"
        /** The seats a new room has, the owner's among them. */
        private const val SEATS = 8

        @JvmStatic
        fun startCreate(context: Context) {
            context.startActivity(intent(context))
        }

        @JvmStatic
        fun startJoin(context: Context, roomId: Long) {
            context.startActivity(intent(context).putExtra(EXTRA_ROOM_ID, roomId))
        }

        private fun intent(context: Context): Intent {
            val intent = Intent(context, JoinRoomActivity::class.java)
            // A context that isn't an activity has no task to start into, so the activity needs
            // FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            return intent
        }
    }
}

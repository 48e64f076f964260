/*
 * Shows a full-screen, undimmed dialog with a text field and a send button. It opens the soft
 * keyboard by itself and closes when the keyboard closes, when the root view is tapped, or when
 * non-empty text is sent. Sent text goes to the callBack passed at construction. A
 * SoftKeyboardStateHelper on the root view reports keyboard changes to this dialog as its
 * listener. When the dialog is restored from saved state, it dismisses before any of this is
 * wired.
 */
package vchat.video.view

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import vchat.common.mvp.BaseFragmentDialog
import vchat.common.mvp.ForegroundPresenter
import vchat.common.util.SoftKeyboardStateHelper
import vchat.video.R

class FaceVideo2KeyBoard(val callBack: (CharSequence) -> Unit) : BaseFragmentDialog<ForegroundPresenter<*>>(),
    SoftKeyboardStateHelper.SoftKeyboardStateListener {

    /**
     * No-arg constructor for framework re-creation; the dialog then has no callback and closes
     * itself in onViewCreated.
     */
    constructor() : this({})

    override fun onSoftKeyboardOpened(keyboardHeightInPx: Int) {

    }

    /**
     * Hiding the keyboard ends text entry, so the dialog closes with it.
     */
    override fun onSoftKeyboardClosed() {
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sets the dialog theme before the dialog is created.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.fragment_key_board_theme)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.face_video_2_key_board_layout, null)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let {
            // Set in onStart, when the window exists; a dim amount of zero leaves the content
            // behind fully visible.
            it.attributes = it.attributes.apply {
                dimAmount = 0.0f
                width = WindowManager.LayoutParams.MATCH_PARENT
                height = WindowManager.LayoutParams.MATCH_PARENT
                gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (savedInstanceState != null) {
            dismiss()
            return
        }
        SoftKeyboardStateHelper(view).addListener(this)

        // A tap that reaches the root view closes the dialog.
        view.setOnClickListener {
            dismiss()
        }
        requireView().findViewById<ImageView>(R.id.send).setOnClickListener {
            val editText = requireView().findViewById<EditText>(R.id.edit_text)
            editText.text?.let { text ->
                if (text.isEmpty()) return@let
                editText.setText("")
                callBack(text)
                dismiss()
            }
        }
        // Focus and the keyboard are requested 200 ms after the view is created; the context check
        // skips this once the fragment has no context.
        requireView().findViewById<EditText>(R.id.edit_text).postDelayed({
            context?.let {
                val editText = requireView().findViewById<EditText>(R.id.edit_text)
                editText.requestFocus()
                ContextCompat.getSystemService(
                    it,
                    InputMethodManager::class.java
                )?.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
            }
        }, 200)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

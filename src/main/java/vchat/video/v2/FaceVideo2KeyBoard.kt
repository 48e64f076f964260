/*
 * Provides a transparent full-screen input dialog for typing a chat line during a video call. Once
 * its view exists, it focuses the field and opens the soft keyboard after a short delay. It closes
 * when the keyboard closes, when the root view is tapped, or after a non-empty message goes to
 * callBack.
 */
package vchat.video.v2

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import androidx.core.content.ContextCompat
import vchat.common.mvp.BaseFragmentDialog
import vchat.common.mvp.ForegroundPresenter
import vchat.common.util.SoftKeyboardStateHelper
import vchat.video.R

/**
 * face video 2.0 - key board
 */
class FaceVideo2KeyBoard(val callBack: (CharSequence) -> Unit) :
    BaseFragmentDialog<ForegroundPresenter<*>>(),
    SoftKeyboardStateHelper.SoftKeyboardStateListener {



    override fun onSoftKeyboardOpened(keyboardHeightInPx: Int) {
    }

    override fun onSoftKeyboardClosed() {
        // Hiding the keyboard, for example with the back key, also ends the input dialog.
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is set in onCreate, before the dialog is built, so the theme applies to it.
        setStyle(STYLE_NO_TITLE, R.style.fragment_key_board_theme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): android.view.View? {
        return inflater.inflate(R.layout.face_video_2_key_board_layout, null)
    }


    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // listen soft key board
        SoftKeyboardStateHelper(view).addListener(this)
        // Taps that reach the full-screen root view dismiss the dialog.
        view.setOnClickListener {
            dismiss()
        }
        requireView().findViewById<ImageView>(R.id.send).setOnClickListener {
            val text = requireView().findViewById<EditText>(R.id.edit_text).text
            // Empty input does nothing; otherwise the field is cleared, the text goes to callBack
            // and the dialog closes.
            if (!text.isNullOrEmpty()) {
                requireView().findViewById<EditText>(R.id.edit_text).setText("")
                callBack(text)
                dismiss()
            }
        }
        // request show soft key board
        requireView().findViewById<EditText>(R.id.edit_text).postDelayed({
            // This runs 200 ms after view creation; if the fragment has no context by then, the
            // focus and keyboard request are skipped.
            context?.let {
                requireView().findViewById<EditText>(R.id.edit_text).requestFocus()
                ContextCompat.getSystemService(
                    it,
                    InputMethodManager::class.java
                )?.showSoftInput(
                    requireView().findViewById<EditText>(R.id.edit_text),
                    InputMethodManager.SHOW_IMPLICIT
                )
            }
        }, 200)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let { window ->
            val params = window.attributes
            // There is no dim, and the window fills the screen with bottom gravity, so the call
            // view stays fully visible behind the input bar.
            params.dimAmount = 0F
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.MATCH_PARENT
            params.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
            window.attributes = params
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

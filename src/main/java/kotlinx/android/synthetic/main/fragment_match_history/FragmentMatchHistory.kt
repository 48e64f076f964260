// The view accessors the Kotlin Android Extensions plugin generated for fragment_match_history.
package kotlinx.android.synthetic.main.fragment_match_history

import android.widget.TextView
import androidx.fragment.app.Fragment
import com.kevin.core.imageloader.FaceImageView
import vchat.common.R
import vchat.common.widget.main.UserAgeSexView

/**
 * These use requireView(), which throws IllegalStateException when the fragment has no view, for
 * instance before onCreateView returns or after onDestroyView; the lookup runs again on every
 * read, so keep a result that is used repeatedly.
 */
val Fragment.user_name: TextView
    get() = requireView().findViewById(R.id.user_name)

val Fragment.face_image_view: FaceImageView
    get() = requireView().findViewById(R.id.face_image_view)

val Fragment.user_sign: TextView
    get() = requireView().findViewById(R.id.user_sign)

val Fragment.user_age_view: UserAgeSexView
    get() = requireView().findViewById(R.id.user_age_view)

val Fragment.tv_time: TextView
    get() = requireView().findViewById(R.id.tv_time)

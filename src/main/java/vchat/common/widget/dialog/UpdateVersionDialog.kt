/*
 * Shows a centered dialog with an update title, some text and a button that opens a download link.
 * Callers use show in the companion object, which puts info, url and title into the fragment
 * arguments. onCreate reads them back into fields, onViewCreated copies them into the views, and
 * the button reads the url when tapped. Keeping the values in arguments means they survive when
 * the framework rebuilds the fragment.
 */
package vchat.common.widget.dialog

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager
import vchat.common.R
import vchat.common.mvp.CenterFragmentDialog
import vchat.common.mvp.ForegroundPresenter
import vchat.common.mvp.ForegroundView

class UpdateVersionDialog : CenterFragmentDialog<ForegroundPresenter<ForegroundView>>() {

    private var info = ""
    private var url = ""
    private var title = ""

    fun isFullScreen(): Boolean {
        return false
    }

    fun getUrl():String{
        return url
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            // getString returns null for a missing key, and calling toString on that null gives
            // the text "null", so each field ends up non-null either way.
            info = getString("info").toString()
            url = getString("url").toString()
            title = getString("title").toString()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_update_version, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<AppCompatTextView>(R.id.tv_content).apply {
            setText(info)
        }
        requireView().findViewById<AppCompatTextView>(R.id.tv_title).apply {
            setText(title)
        }

        requireView().findViewById<AppCompatTextView>(R.id.tv_update).apply {
            // Opens the update link in a browser
            setOnClickListener {
                // The url is read at tap time, so it holds whatever onCreate restored from the
                // arguments.
                val uri: Uri = Uri.parse(getUrl())
                val intent = Intent(Intent.ACTION_VIEW)
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                intent.data = uri
                // If no installed app can handle the link, the exception is dropped and the tap
                // does nothing.
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                }
            }
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun show(fragmentManager: FragmentManager, info: String, url: String, title: String) {
            val dialog = UpdateVersionDialog()
            val bundle = Bundle()
            bundle.putString("info", info)
            bundle.putString("url", url)
            bundle.putString("title", title)
            dialog.arguments = bundle
            dialog.showDialog(fragmentManager)
        }
    }
}

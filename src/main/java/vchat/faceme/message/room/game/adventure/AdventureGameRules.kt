/*
 * Modal dialog listing game rules, with one inflated row per string, each titled with its 1-based
 * number; only the ok button closes it.
 */
package vchat.faceme.message.room.game.adventure

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import vchat.common.manager.ConfigManager
import vchat.common.widget.dialog.BaseDialog
import vchat.faceme.message.R

class AdventureGameRules(context: Context, texts: List<String>?) : BaseDialog(context) {

    init {
        setContentView(R.layout.adventure_game_rules_dialog)
        setCanceledOnTouchOutside(false)
        // Neither back nor an outside touch closes the dialog, so the ok button below is the only
        // way out.
        setCancelable(false)
        val inflater = LayoutInflater.from(context)

        // A null or empty list leaves the content area with no rows.
        if (texts != null && texts.isNotEmpty()) {
            for (i in texts.indices) {
                // Passing the container with attachToRoot false gives the row the right layout
                // params, and addView below attaches it.
                val item =
                    inflater.inflate(R.layout.adventure_game_rules_dialog_item, findViewById<LinearLayout>(R.id.content), false)
                val title = item.findViewById<TextView>(R.id.title)
                title.typeface = ConfigManager.getInstance().typeface
                val des = item.findViewById<TextView>(R.id.des)
                des.text = texts[i]
                title.text = context.getString(R.string.adventure_game_rule_item, i + 1)
                findViewById<LinearLayout>(R.id.content).addView(item)
            }
        }

        findViewById<TextView>(R.id.ok).setOnClickListener {
            dismiss()
        }
    }
}

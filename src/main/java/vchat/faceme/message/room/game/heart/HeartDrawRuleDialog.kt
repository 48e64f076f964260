/*
 * Shows the heart draw rules, one inflated row per entry of the heart_draw_game_rules string
 * array, numbered from 1. It cannot be cancelled by back press or outside touch, so only OK closes
 * it.
 */
package vchat.faceme.message.room.game.heart

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import vchat.common.manager.ConfigManager
import vchat.common.widget.dialog.BaseDialog
import vchat.faceme.message.R

class HeartDrawRuleDialog constructor(context: Context) : BaseDialog(context) {
    init {
        setContentView(R.layout.heart_draw_rule_dialog)

        findViewById<TextView>(R.id.ok).setOnClickListener { dismiss() }
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        findViewById<TextView>(R.id.title).typeface = ConfigManager.getInstance().typeface
        val inflater = LayoutInflater.from(context)
        val rules = context.resources.getStringArray(R.array.heart_draw_game_rules)
        // An empty array adds no rows and leaves the content container as the layout defines it.
        if (rules.isNotEmpty()) rules.indices.forEach { i ->
            val view = inflater.inflate(
                R.layout.adventure_game_rules_dialog_item,
                findViewById<LinearLayout>(R.id.content),
                false
            ).apply {
                findViewById<TextView>(R.id.title).typeface = ConfigManager.getInstance().typeface
                findViewById<TextView>(R.id.des).text = rules[i]
            }
            // The number is i + 1, so the rule at index 0 is labelled 1.
            view.findViewById<TextView>(R.id.title).text = context.getString(R.string.adventure_game_rule_item, i + 1)
            // Inflation passed the container only for layout params without attaching, so each row
            // is added here.
            findViewById<LinearLayout>(R.id.content).addView(view)
        }

        findViewById<TextView>(R.id.ok).setOnClickListener {
            dismiss()
        }
    }
}

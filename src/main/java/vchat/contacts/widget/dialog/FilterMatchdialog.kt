/*
 * A centered dialog for choosing which gender to match with and then starting a match. filterSex
 * holds the choice (0 both, 1 male, 2 female), and onViewCreated applies its initial value. Each
 * option tap runs a select function that first clears every option through resetGenderSelection,
 * then highlights one, shows the price and action views for that choice and stores the new code.
 * Each tap reports the code through initStatus, and the action area calls startMatch and then
 * closes the dialog. The callbacks live only in constructor arguments, so a re-created instance
 * closes itself.
 */
package vchat.contacts.widget.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import vchat.common.analytics.Analytics
import vchat.common.mvp.CenterFragmentDialog
import vchat.common.mvp.ForegroundPresenter
import vchat.common.mvp.ForegroundView
import vchat.contacts.R

/**
 * matchPrice is shown for the both option and filterPrice for a single gender. isVip and
 * isHaveTimes decide only the both option's action view.
 */
class FilterMatchdialog(
	isVip: Boolean,
	isHaveTimes: Boolean,
	private var matchPrice: Int,
	private var filterPrice: Int,
	private var filterSex: Int,
	private val initStatus: (Int) -> Unit,
	private val startMatch: () -> Unit,
) : CenterFragmentDialog<ForegroundPresenter<ForegroundView>>() {

	private var vip = isVip
	private var hasTimes = isHaveTimes

	/**
	 * No-arg constructor for framework re-creation; the dialog then has no callbacks and closes
	 * itself in onViewCreated.
	 */
	constructor() : this(false, false, 0, 0, 0, {}, {})

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		// Inflated with no parent, so the root's layout attributes from the XML are not applied
		// against a container.
		return inflater.inflate(R.layout.filter_match_dialog, null)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// A non-null state means the framework restored the dialog through the no-arg constructor,
		// whose callbacks are empty, so the dialog closes instead of showing.
		if (savedInstanceState != null) {
			dismiss()
			return
		}
		requireView().findViewById<TextView>(R.id.price_match)?.text = "" + filterPrice.toString()
		// Values other than 0, 1 and 2 leave no option highlighted. The price text set above is
		// overwritten by whichever select function runs.
		when (filterSex) {
			0 -> {
				selectBoth()
			}
			1 -> {
				selectMale()
			}
			2 -> {
				selectFemale()
			}
		}
		bindClickListeners()
	}

	private fun selectBoth() {
		resetGenderSelection()
		requireView().findViewById<ImageView>(R.id.iv_both).isSelected = true

		// The colour change is skipped when the fragment has no context; the bold flag below is
		// set either way.
		context?.let {
			requireView().findViewById<AppCompatTextView>(
				R.id.tv_both
			).setTextColor(ContextCompat.getColor(it, R.color.common_color_212121))
		}
		requireView().findViewById<TextView>(R.id.tv_both).paint.isFakeBoldText = true
		requireView().findViewById<TextView>(R.id.price_match)?.let {
			it.text = "" + matchPrice.toString()
		}
		// Only the both option checks these flags: with VIP or remaining times, tv_go replaces
		// cl_match. The gender options always show cl_match.
		if (vip || hasTimes) {
			requireView().findViewById<TextView>(R.id.tv_go).visibility = View.VISIBLE
			requireView().findViewById<ConstraintLayout>(R.id.cl_match).visibility = View.GONE
		} else {
			requireView().findViewById<ConstraintLayout>(R.id.cl_match).visibility = View.VISIBLE
			requireView().findViewById<TextView>(R.id.tv_go).visibility = View.GONE
		}
		filterSex = 0
	}

	private fun selectMale() {
		resetGenderSelection()
		requireView().findViewById<ImageView>(R.id.iv_male).isSelected = true
		context?.let {
			requireView().findViewById<AppCompatTextView>(
				R.id.tv_male
			).setTextColor(ContextCompat.getColor(it, R.color.common_color_212121))
		}
		requireView().findViewById<TextView>(R.id.tv_male).paint.isFakeBoldText = true
		requireView().findViewById<ConstraintLayout>(R.id.cl_match).visibility = View.VISIBLE
		requireView().findViewById<TextView>(R.id.tv_go).visibility = View.GONE
		requireView().findViewById<TextView>(R.id.price_match).let {
			it.text = "" + filterPrice.toString()
		}
		filterSex = 1
	}

	private fun selectFemale() {
		resetGenderSelection()
		requireView().findViewById<ImageView>(R.id.iv_female)?.let {
			it.isSelected = true
		}


		context?.let {
			requireView().findViewById<AppCompatTextView>(
				R.id.tv_female
			).setTextColor(ContextCompat.getColor(it, R.color.common_color_212121))
		}
		requireView().findViewById<TextView>(R.id.tv_female).paint.isFakeBoldText = true
		requireView().findViewById<ConstraintLayout>(R.id.cl_match)?.visibility = View.VISIBLE
		requireView().findViewById<TextView>(R.id.tv_go).visibility = View.GONE
		requireView().findViewById<TextView>(R.id.price_match).let {
			it.text = "" + filterPrice.toString()
		}
		filterSex = 2
	}

	/**
	 * Returns all three options to unselected grey and regular weight, so that the select function
	 * called next leaves exactly one highlighted.
	 */
	private fun resetGenderSelection() {
		requireView().findViewById<ImageView>(R.id.iv_female).isSelected = false
		requireView().findViewById<ImageView>(R.id.iv_male).isSelected = false
		requireView().findViewById<ImageView>(R.id.iv_both).isSelected = false

		context?.let {
			requireView().findViewById<AppCompatTextView>(
				R.id.tv_both
			).setTextColor(ContextCompat.getColor(it, R.color.common_color_666666))
		}
		requireView().findViewById<TextView>(R.id.tv_both).paint.isFakeBoldText = false

		context?.let {
			requireView().findViewById<AppCompatTextView>(
				R.id.tv_female
			).setTextColor(ContextCompat.getColor(it, R.color.common_color_666666))
		}
		requireView().findViewById<TextView>(R.id.tv_female).paint.isFakeBoldText = false

		context?.let {
			requireView().findViewById<AppCompatTextView>(
				R.id.tv_male
			).setTextColor(ContextCompat.getColor(it, R.color.common_color_666666))
		}
		requireView().findViewById<TextView>(R.id.tv_male).paint.isFakeBoldText = false
	}

	private fun bindClickListeners() {
		requireView().findViewById<ImageView>(R.id.arrow)?.setOnClickListener {
			this.dismiss()
		}
		requireView().findViewById<AppCompatTextView>(
			R.id.tv_female
		)?.setOnClickListener {
			selectFemale()
			// initStatus receives the code just stored by the select function, here 2.
			initStatus(filterSex)
		}

		requireView().findViewById<AppCompatTextView>(
			R.id.tv_male
		)?.setOnClickListener {
			selectMale()
			initStatus(filterSex)
		}

		requireView().findViewById<AppCompatTextView>(
			R.id.tv_both
		)?.setOnClickListener {
			selectBoth()
			initStatus(filterSex)
		}

		requireView().findViewById<ConstraintLayout>(
			R.id.cl_action
		)?.setOnClickListener {
			// Logs one analytics event for a single-gender filter and another for both. startMatch
			// runs before the dialog is dismissed.
			if (filterSex != 0) {
				Analytics.instance.logEvent("402")
			} else {
				Analytics.instance.logEvent("403")
			}
			startMatch.invoke()
			this.dismiss()
		}
	}

	override fun onDestroyView() {
		super.onDestroyView()
	}
}

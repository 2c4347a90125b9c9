/*
 * Dialog for the device list's filter and sort settings. A seek bar picks a minimum signal
 * strength in dBm, a toggle switches the outdated option, and three radio buttons pick the sort
 * order. The slider and the toggle go to the presenter, which echoes them back through showRssi
 * and showOutdated. A sort choice is only recorded by the presenter. The initial values arrive
 * through the presenter's calls in attachView.
 */
package de.ixnora.mifare.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.SeekBar
import androidx.core.content.ContextCompat
import de.ixnora.android.service.R
import de.ixnora.mifare.databinding.DialogFiltersBinding
import de.ixnora.mifare.service.storage.AppSettings
import de.ixnora.mifare.ui.viewbinding.controllerBinding
import de.ixnora.mifare.ui.dialog.alert.AlertDialogController
import de.ixnora.mifare.ui.extensions.fromResId
import de.ixnora.mifare.ui.extensions.setOnClickHandler

class FilterDialogController(args: Bundle) : AlertDialogController<FilterDialogView, FilterDialogPresenter>(args), FilterDialogView {

	companion object {

		// Seek bar progress 0..MAX_PROGRESS maps to -PROGRESS_OFFSET..MIN_FILTER_DBM dBm
		const val MIN_FILTER_DBM = -100
		/**
		 * Worked example: progress 0 gives -(0+40) = -40 dBm, and progress 60 gives -(60+40) =
		 * -100 dBm, equal to MIN_FILTER_DBM. The presenter treats -100 as the filter being off.
		 */
		const val PROGRESS_OFFSET = 40
		const val MAX_PROGRESS = 60

		fun create(): FilterDialogController {
			return AlertDialogController.Factory.create(
					positiveBtn = fromResId(R.string.filters_apply),
					negativeBtn = fromResId(R.string.filters_cancel),
					creator = { FilterDialogController(it) })
		}
	}

	private val localBindingHolder by controllerBinding<DialogFiltersBinding>()

	override fun createPresenter() = FilterDialogPresenter()

	override fun createView() = this

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): FrameLayout {
		val view = super.onCreateView(inflater, container)
		bindingHolder.binding.customViewContainer.addView(localBindingHolder.inflate(inflater, container).root)
		localBindingHolder.binding.also {
			bindingHolder.binding.positive.setTextColor(ContextCompat.getColor(view.context, R.color.colorAccentBlue))
			it.seekBarRssi.max = MAX_PROGRESS
			it.seekBarRssi.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

				override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {
					// Only drags are forwarded. showRssi sets progress itself, which calls this
					// listener too, and forwarding that would loop setRssi and showRssi.
					if (fromUser) {
						presenter.setRssi(-(progress + PROGRESS_OFFSET))
					}
				}

				override fun onStartTrackingTouch(bar: SeekBar) {
					// NOP
				}

				override fun onStopTrackingTouch(bar: SeekBar) {
					// NOP
				}
			})
			// The new state is the opposite of the current isActivated flag; the presenter then
			// calls showOutdated, which flips the flag.
			it.outdated.setOnClickHandler { _ -> presenter.setOutdated(!it.outdated.isActivated) }
			// Each listener acts only when its button becomes checked. orderGroup.check in
			// showSortOption also triggers them, which passes back the option the presenter
			// already holds.
			it.timed.setOnCheckedChangeListener { _, isChecked ->
				if (isChecked) {
					presenter.setSortOption(AppSettings.SortOption.TIMED)
				}
			}
			it.ascending.setOnCheckedChangeListener { _, isChecked ->
				if (isChecked) {
					presenter.setSortOption(AppSettings.SortOption.NAME_ASC)
				}
			}
			it.descending.setOnCheckedChangeListener { _, isChecked ->
				if (isChecked) {
					presenter.setSortOption(AppSettings.SortOption.NAME_DESC)
				}
			}
		}
		return view
	}

	override fun showRssi(rssi: Int) {
		localBindingHolder.binding.run {
			dbmValue.text = root.resources.getString(R.string.filter_dbm_value, rssi)
			// This reverses the mapping: rssi -75 gives progress 75 - 40 = 35. It relies on rssi
			// lying between -40 and -100.
			seekBarRssi.progress = Math.abs(rssi) - PROGRESS_OFFSET
		}
	}

	override fun showSortOption(sortOptions: AppSettings.SortOption) {
		// The when is exhaustive over SortOption, so adding an option forces a matching radio
		// button id here.
		val id = when (sortOptions) {
			AppSettings.SortOption.TIMED -> R.id.timed
			AppSettings.SortOption.NAME_ASC -> R.id.ascending
			AppSettings.SortOption.NAME_DESC -> R.id.descending
		}
		localBindingHolder.binding.orderGroup.check(id)
	}

	override fun showOutdated(isOutdated: Boolean) {
		localBindingHolder.binding.run { outdated.isActivated = isOutdated }
	}
}

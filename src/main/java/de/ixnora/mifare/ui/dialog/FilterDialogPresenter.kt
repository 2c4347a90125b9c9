/*
 * Holds the filter dialog's pending choices. attachView copies them from DeviceListFilter and
 * pushes them to the view. The setters change only the local fields, and confirm writes all four
 * settings back, so nothing is stored before confirm.
 */
package de.ixnora.mifare.ui.dialog

import de.ixnora.mifare.devices.DeviceListFilter
import de.ixnora.mifare.service.storage.AppSettings
import de.ixnora.mifare.ui.dialog.alert.DialogPresenter
import org.kodein.di.generic.instance

class FilterDialogPresenter : DialogPresenter<FilterDialogView>() {

	private val filterStorage by instance<DeviceListFilter>()

	private lateinit var updatedSortOptions: AppSettings.SortOption
	private var rssi: Int = 0
	private var outdated: Boolean = false

	override fun attachView(view: FilterDialogView) {
		super.attachView(view)
		// The outdated toggle is stored in the filter's sortEnabled field, both when read here and
		// when saved in confirm.
		outdated = filterStorage.sortEnabled
		updatedSortOptions = filterStorage.sortOrder
		rssi = filterStorage.minRssi
		view.showRssi(rssi)
		view.showSortOption(updatedSortOptions)
		view.showOutdated(outdated)
	}

	fun setRssi(rssi: Int) {
		this.rssi = rssi
		view?.showRssi(this.rssi)
	}

	fun setOutdated(isOutdated: Boolean) {
		outdated = isOutdated
		view?.showOutdated(outdated)
	}

	fun setSortOption(sortOption: AppSettings.SortOption) {
		// The view is not updated here; the radio group already shows the choice the user made.
		updatedSortOptions = sortOption
	}

	override fun confirm() {
		filterStorage.sortEnabled = outdated
		// rssi -100, the slider's far end, turns the signal filter off, while any higher value
		// such as -70 turns it on. minRssi is saved either way.
		filterStorage.rssiFilterOn = rssi > FilterDialogController.MIN_FILTER_DBM
		filterStorage.minRssi = rssi
		filterStorage.sortOrder = updatedSortOptions
		super.confirm()
	}

}

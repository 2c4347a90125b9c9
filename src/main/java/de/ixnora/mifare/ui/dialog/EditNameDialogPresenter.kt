/*
 * Holds the name being edited for one serial number. It loads the stored alias when the view
 * attaches and keeps the trimmed input as the user types. It saves the name on confirm only when
 * it is not blank; otherwise it asks the view to show an error and leaves the dialog open.
 */
package de.ixnora.mifare.ui.dialog

import de.ixnora.mifare.service.storage.DeviceAliasStorage
import de.ixnora.mifare.ui.dialog.alert.DialogPresenter
import device.model.SerialNumber
import org.kodein.di.generic.instance

class EditNameDialogPresenter(val serialNumber: SerialNumber) : DialogPresenter<EditNameDialogView>() {

	private val deviceAliasStorage by instance<DeviceAliasStorage>()

	private lateinit var name: String

	override fun attachView(view: EditNameDialogView) {
		super.attachView(view)
		// A device with no alias starts from "", which confirm rejects until something is typed.
		name = deviceAliasStorage.getAlias(serialNumber) ?: ""
		view.setName(name)
	}

	fun updateName(value: String) {
		name = value.trim()
	}

	override fun confirm() {
		if (name.isNotBlank()) {
			deviceAliasStorage.setAlias(serialNumber, name)
			super.confirm()
		} else {
			view?.showEmptyNameError()
		}
	}

}

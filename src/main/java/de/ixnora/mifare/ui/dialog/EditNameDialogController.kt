/*
 * Dialog for renaming one device. It adds its own text input to the base alert dialog's custom
 * container and sends every edit to the presenter. The presenter fills the input with the stored
 * alias and asks for an error message when the name is empty. The device's serial number travels
 * in the arguments Bundle: create puts it there and createPresenter reads it back.
 */
package de.ixnora.mifare.ui.dialog

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import de.ixnora.android.service.R
import de.ixnora.mifare.databinding.DialogEditNameBinding
import de.ixnora.mifare.ui.viewbinding.controllerBinding
import de.ixnora.mifare.ui.dialog.alert.AlertDialogController
import de.ixnora.mifare.ui.extensions.fromResId
import de.ixnora.mifare.ui.extensions.hideKeyboard
import device.model.SerialNumber

class EditNameDialogController(args: Bundle) : AlertDialogController<EditNameDialogView, EditNameDialogPresenter>(args), EditNameDialogView {

	private val localBindingHolder by controllerBinding<DialogEditNameBinding>()

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): FrameLayout {
		val view = super.onCreateView(inflater, container)
		bindingHolder.binding.customViewContainer.addView(localBindingHolder.inflate(inflater, container).root)
		localBindingHolder.binding.also {
			it.editDeviceNameInput.addTextChangedListener(object : TextWatcher {
				override fun afterTextChanged(editable: Editable?) {
					// Every change, including a paste or a deletion, reaches the presenter, which
					// trims it. Editing also clears any empty-name error that confirm showed
					// earlier.
					presenter.updateName(editable.toString())
					it.editDeviceNameLayout.isErrorEnabled = false
				}

				override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {
					// NOP
				}

				override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
					// NOP
				}
			})
		}
		// Registers the view's hideKeyboard as the exit callback, so leaving the dialog also
		// dismisses the soft keyboard.
		setExitCallback(view::hideKeyboard)
		return view
	}

	override fun showEmptyNameError() {
		localBindingHolder.binding.editDeviceNameLayout.error = getStringResource(R.string.error_message_empty_name)
	}

	override fun createPresenter(): EditNameDialogPresenter {
		// checkNotNull throws IllegalStateException when the Bundle holds no serial number under
		// serialNumberKey, so build the controller through create.
		return EditNameDialogPresenter(checkNotNull(args.getParcelable<SerialNumber>(serialNumberKey)))
	}

	override fun setName(name: String) {
		// setText triggers the TextWatcher above, so the loaded alias also passes through
		// presenter.updateName.
		localBindingHolder.binding.editDeviceNameInput.setText(name)
	}

	override fun createView() = this

	companion object {

		private const val serialNumberKey = "SERIAL_NUMBER"

		/**
		 * The creator lambda receives the Bundle the factory prepared and adds the serial number
		 * before building the controller.
		 */
		fun create(serialNumber: SerialNumber): EditNameDialogController = AlertDialogController.Factory.create(
				fromResId(R.string.dialog_edit_name_title),
				positiveBtn = fromResId(R.string.dialog_edit_name_apply),
				negativeBtn = fromResId(R.string.dialog_edit_name_cancel),
				creator = { args ->
					args.putParcelable(serialNumberKey, serialNumber)
					EditNameDialogController(args)
				})
	}
}

/*
 * Calls the edit-name presenter makes to fill the input and flag an empty name.
 */
package de.ixnora.mifare.ui.dialog

import de.ixnora.mifare.ui.dialog.alert.DialogView

interface EditNameDialogView : DialogView {

	fun showEmptyNameError()

	fun setName(name: String)
}

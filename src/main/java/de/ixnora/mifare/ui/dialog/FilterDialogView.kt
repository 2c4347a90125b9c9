/*
 * Calls the filter presenter makes to show the current signal threshold, sort order and outdated
 * toggle.
 */
package de.ixnora.mifare.ui.dialog

import de.ixnora.mifare.service.storage.AppSettings
import de.ixnora.mifare.ui.dialog.alert.DialogView

interface FilterDialogView : DialogView {

	fun showRssi(rssi: Int)

	fun showSortOption(sortOptions: AppSettings.SortOption)

	fun showOutdated(isOutdated: Boolean)
}

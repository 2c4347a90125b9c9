/*
 * Contract through which HistoryPresenter passes firmware event items to the history screen.
 */
package de.ixnora.mifare.ui.history

import de.ixnora.mifare.ui.mvp.ScreenView

internal interface HistoryView: ScreenView {

  fun showEvents(items: List<FirmwareEventItem>)
}

/*
 * Calls the presenter makes to render a state or show an error snackbar.
 */
package de.ixnora.mifare.ui.offlinework

import de.ixnora.mifare.ui.mvp.ScreenView
import de.ixnora.mifare.ui.offline.state.OfflineWorkState

interface OfflineWorkView : ScreenView {
    fun showState(planningOfflineTransferState: OfflineWorkState)
    fun showNoInternetError()
    fun showError()
}

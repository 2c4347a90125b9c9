/*
 * Contract for the discovery screen's view: it receives whole discovery states, plus separate
 * searching, scan-status, scan-toggle and error updates.
 */
package de.ixnora.mifare.ui.discovery

import de.ixnora.mifare.ui.discovery.state.DiscoveryState
import de.ixnora.mifare.ui.mvp.ScreenView

interface DiscoveryView : ScreenView {
    fun showState(discoveryState: DiscoveryState)
    fun showSearching()
    fun showScanStatus(scanActive: Boolean, noDevicesFound: Boolean, errorMessageResId: Int?)
    fun setScanActive(scanActive: Boolean)
    fun showError(message: String)
}

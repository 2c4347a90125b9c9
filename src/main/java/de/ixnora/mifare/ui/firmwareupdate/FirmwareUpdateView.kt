/*
 * Defines the calls the firmware update presenter makes on its screen, one for each display state
 * of an ongoing update.
 */
package de.ixnora.mifare.ui.firmwareupdate

import de.ixnora.mifare.ui.deviceinfo.DeviceInfoWrapper
import de.ixnora.mifare.ui.mvp.ScreenView

interface FirmwareUpdateView : ScreenView {

    fun showDeviceInfo(device: DeviceInfoWrapper)

    fun showProgress(progress: Int)

    fun showProvisioning()

    fun showSuccess(firmwareVersion: String, wasProvisioned: Boolean)

    fun showConnecting()

    fun showRetry()
}

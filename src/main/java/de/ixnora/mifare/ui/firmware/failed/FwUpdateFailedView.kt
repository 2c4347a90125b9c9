/*
 * Declares the single callback through which the presenter hands device details to the
 * failed-update screen.
 */
package de.ixnora.mifare.ui.firmware.failed

import de.ixnora.mifare.ui.mvp.ScreenView
import de.ixnora.mifare.ui.deviceinfo.DeviceInfoWrapper

interface FwUpdateFailedView: ScreenView {
    fun showDevice(device: DeviceInfoWrapper)
}

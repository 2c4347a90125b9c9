package de.ixnora.mifare.ui.devicedetails

import de.ixnora.mifare.ui.mvp.ScreenView
import de.ixnora.mifare.ui.deviceinfo.DeviceInfoWrapper
import de.ixnora.mifare.ui.deviceinfo.JobInfo

/**
 * Screen contract for the details of one device, its firmware update and battery state.
 */
interface DeviceDetailsView : ScreenView {
    fun showDeviceList(payload: List<JobInfo>)
    fun showDevice(payload: DeviceInfoWrapper)
    fun showLoadError()
    fun showRefreshed()

    fun showDeviceName(s: String?)

    fun showCriticalWarning()
    fun showFirmwareUpdateHint()
}

/*
 * Screen operations the device-details presenter calls to show a device, its name, load errors,
 * refresh completion and battery warnings.
 */
package de.ixnora.mifare.ui.devicedetails

import de.ixnora.mifare.ui.mvp.ScreenView
import de.ixnora.mifare.ui.deviceinfo.DeviceInfoWrapper
import de.ixnora.mifare.ui.deviceinfo.JobInfo

interface DeviceDetailsView : ScreenView {
    fun showDeviceList(jobs: List<JobInfo>)
    fun showDevice(device: DeviceInfoWrapper)
    fun showLoadError()
    fun showRefreshed()

    fun showDeviceName(name: String?)

    fun showCriticalWarning()
    fun showFirmwareUpdateHint()
}

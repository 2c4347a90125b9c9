/*
 * Declares the calls the start screen's presenter makes on its view: start the hint animations,
 * show the serial number with its battery state, and show hint text that depends on pairing.
 */
package de.ixnora.mifare.ui.firmwareupdate.init

import de.ixnora.mifare.device.model.DevicePairingState
import de.ixnora.mifare.device.model.SupportedDeviceType
import de.ixnora.mifare.ui.mvp.ScreenView
import de.ixnora.mifare.ui.deviceinfo.BatteryState
import device.model.SerialNumber

internal interface FirmwareUpdateInitView : ScreenView {
    fun showHint()
    fun showDeviceInfo(serialNumber: SerialNumber, batteryState: BatteryState)
    fun showFacilityInfo(facilityType: DevicePairingState, deviceType: SupportedDeviceType)
}

package de.ixnora.mifare.devices.action

import de.ixnora.android.device.ble.scanner.ScannedDevice
import device.model.SerialNumber
import io.janet.Command
import io.janet.command.annotations.CommandAction

/** A device the BLE scanner no longer sees; the result is its serial number. */
@CommandAction
class DeviceLostAction(device: ScannedDevice) : Command<SerialNumber>() {

    val serialNumber: SerialNumber = device.serialNumber

    override fun run(callback: CommandCallback<SerialNumber>) {
        callback.onSuccess(serialNumber)
    }
}

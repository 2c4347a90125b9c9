/*
 * Turns a device-layer Device and an optional alias into the immutable ScannedDeviceWrapper that
 * the discovery list shows. createDevice delegates to buildDevice, which copies fields from the
 * device's scannedData and inverts deviceLost into deviceInRange. It then asks createState to
 * translate the device-layer update state into the UI UpdateState, so the UI model never holds a
 * Device.
 */
package de.ixnora.mifare.ui.discovery

import de.ixnora.mifare.device.update.Device
import de.ixnora.mifare.device.update.UpdateState as DeviceUpdateState
import de.ixnora.mifare.ui.discovery.state.ScannedDeviceWrapper
import de.ixnora.mifare.ui.discovery.state.UpdateState

fun createDevice(device: Device, alias: String?): ScannedDeviceWrapper = buildDevice(device, alias)

private fun buildDevice(device: Device, alias: String?): ScannedDeviceWrapper =
    with(device.scannedData) {
        ScannedDeviceWrapper(
            alias = alias,
            serialNumber = serialNumber,
            supportedDeviceType = supportedDeviceType,
            scannedMillis = scannedTimeStampMillis,
            battery = batteryState,
            signalValue = signalStrength,
            deviceInRange = !deviceLost,
            stateValue = createState(device)
        )
    }

/**
 * This when has no else branch, so adding a device-layer state needs a matching branch here. Each
 * branch maps one device state to exactly one UI state.
 */
private fun createState(device: Device): UpdateState = when (val state = device.state) {
    is DeviceUpdateState.Initial -> UpdateState.Idle
    is DeviceUpdateState.Fetching -> UpdateState.Checking
    is DeviceUpdateState.Idle -> UpdateState.Available(device.scannedData.firmwareVersionString(), state.availableUpdate)
    is DeviceUpdateState.Updating -> UpdateState.Updating(
        device.scannedData.firmwareVersionString(),
        state.version,
        inProgress = state.updateState is DeviceUpdateState.Updating.UpdatePhase.InProgress || state.updateState is DeviceUpdateState.Updating.UpdatePhase.RetryRequired,
        actionRequired = state.updateState is DeviceUpdateState.Updating.UpdatePhase.NotStarted,
        succeeded = state.updateState is DeviceUpdateState.Updating.UpdatePhase.Succeeded,
        provisioningRequired = state.updateState is DeviceUpdateState.Updating.UpdatePhase.ProvisioningRequired,
        failed = state.updateState is DeviceUpdateState.Updating.UpdatePhase.Failed
    )
    is DeviceUpdateState.FetchingFailed -> UpdateState.Failed(state.error)
}

/*
 * Turns a device's Updating state into the list item the devices screen shows, folding the many
 * update phases into a smaller set of display states. It also marks which display states count as
 * updatable.
 */
package de.ixnora.mifare.ui.devices

import de.ixnora.mifare.device.update.UpdateState

internal fun UpdateState.Updating.toDeviceItem(): UpdateDeviceWrapper = buildDeviceItem()

/**
 * True only for Succeeded and Failed, so InProgress, Retry and every other display state are not
 * updatable.
 */
internal val UpdateDeviceWrapper.UpdateState.isUpdatableState
    get() = this is UpdateDeviceWrapper.UpdateState.Succeeded ||
            this is UpdateDeviceWrapper.UpdateState.Failed

private fun UpdateState.Updating.buildDeviceItem(): UpdateDeviceWrapper {
    // The when is used as an expression with no else branch, so it must cover every phase. Only
    // InProgress carries data into the item, namely its progress.
    val state = when (updateState) {
        is UpdateState.Updating.UpdatePhase.Completed,
        is UpdateState.Updating.UpdatePhase.Waiting ->
            UpdateDeviceWrapper.UpdateState.Waiting
        is UpdateState.Updating.UpdatePhase.Reconnecting,
        is UpdateState.Updating.UpdatePhase.NotStarted ->
            UpdateDeviceWrapper.UpdateState.Started
        is UpdateState.Updating.UpdatePhase.InProgress ->
            UpdateDeviceWrapper.UpdateState.InProgress(updateState.progress)
        is UpdateState.Updating.UpdatePhase.Succeeded ->
            UpdateDeviceWrapper.UpdateState.Succeeded
        is UpdateState.Updating.UpdatePhase.Failed,
        is UpdateState.Updating.UpdatePhase.Initializing ->
            UpdateDeviceWrapper.UpdateState.Failed
        is UpdateState.Updating.UpdatePhase.RetryRequired ->
            UpdateDeviceWrapper.UpdateState.Retry
        is UpdateState.Updating.UpdatePhase.ProvisioningRequired ->
            UpdateDeviceWrapper.UpdateState.ProvisioningRequired
    }
    return UpdateDeviceWrapper(
        serialNumber = serialNumber,
        facilityType = facilityType,
        state = state
    )
}

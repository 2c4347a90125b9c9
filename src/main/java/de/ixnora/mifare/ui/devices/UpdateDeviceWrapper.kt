/*
 * Pairs a device serial number and pairing state with its update status, so the update list can
 * show one row per device. Each UpdateState carries a stateCode that groups it as waiting, in
 * progress or done. diffCallback lets a list adapter match rows by serial number and rebind a row
 * when any field changes.
 */
package de.ixnora.mifare.ui.devices

import androidx.recyclerview.widget.DiffUtil
import de.ixnora.mifare.device.model.DevicePairingState
import device.model.SerialNumber

data class UpdateDeviceWrapper(
    val serialNumber: SerialNumber,
    val facilityType: DevicePairingState,
    val state: UpdateState
) {
    /**
     * Started, Retry, InProgress and ProvisioningRequired all report IN_PROGRESS, so stateCode
     * alone cannot tell them apart.
     */
    sealed class UpdateState(val stateCode: Int) {
        object Waiting : UpdateState(WAITING)
        object Started : UpdateState(IN_PROGRESS)
        object Retry : UpdateState(IN_PROGRESS)
        data class InProgress(val progress: Int) : UpdateState(IN_PROGRESS)
        object ProvisioningRequired : UpdateState(IN_PROGRESS)
        object Succeeded : UpdateState(DONE)
        object Failed : UpdateState(DONE)

        companion object {

            const val WAITING = 1
            const val IN_PROGRESS = 0
            const val DONE = 2
        }
    }

    companion object {
        val diffCallback = object : DiffUtil.ItemCallback<UpdateDeviceWrapper>() {
            override fun areItemsTheSame(
                oldItem: UpdateDeviceWrapper,
                newItem: UpdateDeviceWrapper
            ): Boolean {
                return oldItem.serialNumber == newItem.serialNumber
            }

            override fun areContentsTheSame(
                oldItem: UpdateDeviceWrapper,
                newItem: UpdateDeviceWrapper
            ): Boolean {
                return oldItem == newItem
            }
        }
    }
}

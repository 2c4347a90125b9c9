package de.ixnora.mifare.device.update

import de.ixnora.mifare.device.model.DevicePairingState
import device.model.SerialNumber
import app.firmware.update.model.FirmwareVersion

/**
 * Device update state.
 */
sealed class UpdateState {
    /**
     * Initial device update state.
     */
    object Initial : UpdateState()

    /**
     * Fetching possible updates.
     */
    object Fetching : UpdateState()

    /**
     * Fetching has failed.
     *
     * @property error Actual error why fetching has failed.
     */
    data class FetchingFailed(val error: Throwable) : UpdateState()

    /**
     * Idle state with possible update information.
     *
     * @property availableUpdate Available update firmware version, if any.
     * @property availablePTag PTag availability.
     */
    data class Idle(
        val availableUpdate: FirmwareVersion?,
        val availablePTag: Boolean
    ) : UpdateState()

    /**
     * Update in progress.
     *
     * @property version Version which is currently updating.
     * @property notifUid Notification UID.
     * @property serialNumber Serial number of related device.
     * @property facilityType Facility type of related device.
     * @property updateState Update state describing the progress and actual phase.
     */
    data class Updating(
        val version: FirmwareVersion,
        val notifUid: String,
        val serialNumber: SerialNumber,
        val facilityType: DevicePairingState,
        val updateState: UpdatePhase,
    ) : UpdateState() {

        /**
         * Only the phase is printed. Version, notifUid, serialNumber and facilityType are left
         * out. The string ends with a newline.
         */
        override fun toString(): String {
            return "Updating(updateState=$updateState)\n"
        }

        /**
         * Update phase describing a certain state with
         * additional bit of information (e.g. progress).
         */
        sealed class UpdatePhase(open val retryCount: Int) {

            /**
             * Update has not started yet.
             */
            object NotStarted : UpdatePhase(-1)

            /**
             * Initializing the update.
             */
            object Initializing : UpdatePhase(-1)

            /**
             * Transferring the firmware to the update target device.
             * It reports an actual progress as well.
             *
             * @property progress Update progress.
             */
            data class InProgress(
                val progress: Int,
                override val retryCount: Int
            ) : UpdatePhase(retryCount)

            /**
             * Reconnecting to the update target device.
             */
            data class Reconnecting(override val retryCount: Int) : UpdatePhase(retryCount)

            /**
             * Waiting for the update target device.
             */
            data class Waiting(override val retryCount: Int) : UpdatePhase(retryCount)

            /**
             * Update has been completed.
             */
            object Completed : UpdatePhase(-1)

            /**
             * Update has been failed.
             *
             * @property canceled If the failure has been caused by manual user cancellation.
             */
            data class Failed(
                val canceled: Boolean
            ) : UpdatePhase(-1)

            /**
             * A retry of the update is required.
             */
            data class RetryRequired(override val retryCount: Int) : UpdatePhase(retryCount)

            /**
             * Provisioning is required to proceed.
             */
            data class ProvisioningRequired(override val retryCount: Int) : UpdatePhase(retryCount)

            /**
             * Update has been completed successfully.
             *
             * @property wasProvisioned Indicates if there was a required provisioning
             * before the update.
             */
            data class Succeeded(
                val wasProvisioned: Boolean
            ) : UpdatePhase(-1)
        }
    }
}

/*
 * Firmware update states for discovery: Idle and Checking are data-free singletons, Available and
 * Updating expose a version string and an optional newer FirmwareVersion through DeviceSummary,
 * and Failed carries the error.
 */
package de.ixnora.mifare.ui.discovery.state

import app.firmware.update.model.FirmwareVersion

sealed class UpdateState {
    object Idle : UpdateState()
    object Checking : UpdateState()
    class Available(override val version: String,
                    override val availableVersion: FirmwareVersion?): UpdateState(), DeviceSummary

    /**
     * Its outcome flags are independent booleans, and none of them excludes another.
     */
    data class Updating(override val version: String,
                        override val availableVersion: FirmwareVersion?,
                        val inProgress: Boolean,
                        val actionRequired: Boolean,
                        val succeeded: Boolean,
                        val provisioningRequired: Boolean,
                        val failed: Boolean): UpdateState(), DeviceSummary
    data class Failed(val error: Throwable): UpdateState()
}

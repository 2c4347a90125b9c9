/*
 * Snapshot of one update phase: a progress value plus in-progress and finished flags.
 */
package firmware.constants

data class FirmwareUpdateState(
    val progress: Float,
    val inProgress: Boolean,
    val finished: Boolean,
)

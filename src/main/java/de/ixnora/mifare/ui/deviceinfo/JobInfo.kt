/*
 * Pairs a device serial number with a job's type and status, and gives them a multi-line text
 * form.
 */
package de.ixnora.mifare.ui.deviceinfo

import de.ixnora.mifare.domain.device.Job
import device.model.SerialNumber

public data class JobInfo(
    public val deviceSerialNumber: SerialNumber,
    public val type: Job.JobType,
    public val status: Job.JobStatus,
) {
    override fun toString(): String {
        return "Job Info - $deviceSerialNumber\n, $type, $status)\n"
    }
}

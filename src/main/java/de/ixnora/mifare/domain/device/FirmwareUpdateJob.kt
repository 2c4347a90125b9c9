/*
 * Firmware update job with a fixed status given at construction. It never retries, its cancel does
 * nothing, and each instance gets a random id.
 */
package de.ixnora.mifare.domain.device

import device.model.SerialNumber
import de.ixnora.mifare.device.model.DeviceAliveState
import de.ixnora.mifare.domain.device.Job.JobStatus
import de.ixnora.mifare.domain.device.Job.JobType
import io.reactivex.Flowable
import java.util.UUID

class FirmwareUpdateJob(
    private val deviceSerialNumber: SerialNumber,
    override val status: JobStatus,
    override val throwable: Throwable? = null
) : Job {

    override val id: UUID = UUID.randomUUID()
    override val aliveState: DeviceAliveState? = null
    override val retryCount = 0
    override val jobType = JobType.UPDATE_FIRMWARE

    override val serialNumber: SerialNumber
        get() = deviceSerialNumber

    override fun cancel() {}

    override fun observeStatus(): Flowable<JobStatus> {
        // Emits the constructor status once and then completes.
        return Flowable.just(status)
    }
}

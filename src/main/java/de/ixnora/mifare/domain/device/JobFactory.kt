/*
 * Builds device jobs whose connection handle is backed by a ConnectionWriter, and picks simulated
 * implementations when the app settings enable fake jobs. Each handle's connect subscribes to
 * observeConnection, which starts a connection. It resolves to a ConnectedDevice on CONNECTED, or
 * fails with the stored throwable on FAILED. The handle's disconnect calls the writer directly.
 */
package de.ixnora.mifare.domain.device

import de.ixnora.mifare.device.job.DeviceConnectJob
import de.ixnora.mifare.device.job.FakeFirmwareUpdateJob
import de.ixnora.mifare.device.job.FirmwareUpdateJob
import de.ixnora.mifare.domain.device.job.FirmwareUpdateJob as ProvisioningJob
import de.ixnora.mifare.device.job.SimulatedProvisioningJob
import de.ixnora.mifare.service.storage.AppSettings
import io.reactivex.Flowable
import io.reactivex.Single
import device.model.SerialNumber
import firmware.constants.FirmwareUpdater

class JobFactory internal constructor(
    private val updateService: FirmwareUpdater,
    private val deviceConnectionManager: ConnectionWriter,
    private val presentationOptionsStore: AppSettings
) {
    fun createJob(
        jobType: Job.JobType,
        deviceSerialNumber: SerialNumber
    ): DeviceJob {
        val connection: ConnectionHandle = object : ConnectionHandle {
            override fun disconnect() = deviceConnectionManager.disconnect(deviceSerialNumber)

            // Statuses before the final one map to empty flowables and are dropped, so
            // firstOrError sees only CONNECTED or FAILED. For example, WAITING, CONNECTING,
            // CONNECTED gives a ConnectedDevice built from the CONNECTED status's aliveState. Each
            // subscription starts a new connect.
            override fun connect(): Single<ConnectedDevice> =
                deviceConnectionManager.observeConnection(deviceSerialNumber)
                    .flatMap { status ->
                        when (status.state) {
                            ConnectionState.CONNECTED -> Flowable.just(status)
                            ConnectionState.FAILED -> Flowable.error(status.throwable!!)
                            else -> Flowable.empty()
                        }
                    }.firstOrError()
                    .map { it.aliveState!! }
                    .map { ConnectedDevice(it) }
        }

        // The flag is read when the job is created, so changing it affects only jobs created
        // afterwards.
        return if (presentationOptionsStore.isFakeJobsEnabled)
 {
            when (jobType) {
                Job.JobType.GET_ALIVE -> DeviceConnectJob(
                    jobType,
                    deviceSerialNumber,
                    connection
                )
                Job.JobType.UPDATE_FIRMWARE -> FakeFirmwareUpdateJob(
                    deviceSerialNumber,
                    connection
                )
                Job.JobType.WRITE_PROVISIONING -> SimulatedProvisioningJob(
                    deviceSerialNumber,
                    connection
                )
            }
        } else {
            when (jobType) {
                Job.JobType.GET_ALIVE -> DeviceConnectJob(
                    jobType,
                    deviceSerialNumber,
                    connection
                )
                // ProvisioningJob, used below, is an import alias for a different
                // FirmwareUpdateJob class from the one created here.
                Job.JobType.UPDATE_FIRMWARE -> FirmwareUpdateJob(
                    updateService,
                    deviceSerialNumber,
                    connection
                )
                // WRITE_PROVISIONING uses ProvisioningJob with the same updateService as
                // UPDATE_FIRMWARE.
                Job.JobType.WRITE_PROVISIONING -> ProvisioningJob(
                    updateService,
                    deviceSerialNumber,
                    connection
                )
            }
        }
    }
}

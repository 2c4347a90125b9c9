/*
 * Runs a firmware install on one device as a job. execute connects first, then follows the
 * updater's install stream and maps each state onto a job status that observers read through a
 * signal property. Install progress is stored as a percentage and surfaced through retryCount.
 * cancel and the error handler both skip their work once the status is finished, so the first
 * terminal status they see is kept.
 */
package de.ixnora.mifare.domain.device.job

import device.model.SerialNumber
import firmware.constants.FirmwareUpdater
import app.firmware.update.model.SerialNumber as FirmwareUpdateTarget
import de.ixnora.mifare.domain.device.ConnectionHandle
import de.ixnora.mifare.domain.device.DeviceJob
import de.ixnora.mifare.domain.device.Job
import de.ixnora.mifare.device.model.DeviceAliveState
import de.ixnora.mifare.retry.SignalProperty
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import java.util.concurrent.CancellationException

class FirmwareUpdateJob(
        private val firmwareUpdateService: FirmwareUpdater,
        deviceSerialNumber: SerialNumber,
        deviceConnection: ConnectionHandle
) : DeviceJob(deviceSerialNumber, deviceConnection) {

    /**
     * Kept so cancel can dispose the running install; it stays null until execute runs.
     */
    private var subscription: Disposable? = null
    @Volatile
    private var progress = 0
    @Volatile
    override var throwable: Throwable? = null
        private set
    private val statusSubject = SignalProperty(Job.JobStatus.WAITING)
    /**
     * Reads and writes go through statusSubject, which also backs observeStatus.
     */
    private var internalStatus by statusSubject

    override val jobType: Job.JobType = Job.JobType.WRITE_PROVISIONING
    /**
     * Holds the install percentage rather than a count of retries.
     */
    override val retryCount: Int
        get() = progress
    override val aliveState: DeviceAliveState?
        get() = null

    companion object {
        private const val PROGRESS_SCALE = 100
    }

    override fun cancel() {
        if (internalStatus.isFinished) {
            return
        }
        deviceConnection.disconnect()
        subscription?.dispose()
        // Set before the status changes, so an observer reacting to CANCELED can already read the
        // cause.
        throwable = CancellationException()
        internalStatus = Job.JobStatus.CANCELED
        statusSubject.complete()
    }

    override fun observeStatus(): Flowable<Job.JobStatus> {
        return statusSubject.asFlowable()
    }

    override val status: Job.JobStatus get() {
        return internalStatus
    }


    override fun execute() {
        // The install only starts after the connection result arrives; flatMapPublisher turns that
        // single result into the install state stream.
        subscription =
            deviceConnection.connect()
                .flatMapPublisher {

                    firmwareUpdateService.observeFirmwareInstall(
                        FirmwareUpdateTarget(deviceSerialNumber.bytes)
                    )
                }
                .subscribeBy(
                    onError = {
                        if (!internalStatus.isFinished) {
                            // Stored before FAIL is published, for the same reason as in cancel.
                            throwable = it
                            internalStatus = Job.JobStatus.FAIL
                            statusSubject.complete()
                        }
                    },
                    onNext = { state ->
                        if (state.finished) {
                            // A finished state is checked first, so it wins over inProgress and
                            // leaves progress at its last value.
                            internalStatus = Job.JobStatus.SUCCESS
                            statusSubject.complete()
                        } else if (state.inProgress) {
                            // progress is reported as a fraction, exposed as a percentage
                            progress = (state.progress * PROGRESS_SCALE).toInt()
                            internalStatus = Job.JobStatus.IN_PROGRESS
                        }
                    }
                )
    }
}

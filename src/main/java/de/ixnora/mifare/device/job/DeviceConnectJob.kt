/*
 * Runs one connect through deviceConnection and turns its outcome into a job status. execute moves
 * the status from WAITING to CONNECTING and subscribes; a successful connect stores the device's
 * alive state and ends in SUCCESS, and an error ends in FAIL. cancel disconnects, disposes the
 * subscription and ends in CANCELED. Every status write goes through statusHolder, which
 * observeStatus hands out and which is completed once a final status is set.
 */
package de.ixnora.mifare.device.job

import de.ixnora.mifare.domain.device.ConnectionHandle
import de.ixnora.mifare.domain.device.DeviceJob
import de.ixnora.mifare.domain.device.Job
import de.ixnora.mifare.device.model.DeviceAliveState
import de.ixnora.mifare.retry.SignalProperty
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import java.util.concurrent.CancellationException
import device.model.SerialNumber

class DeviceConnectJob(
    type: Job.JobType,
    deviceSerialNumber: SerialNumber,
    deviceConnection: ConnectionHandle
) : DeviceJob(deviceSerialNumber, deviceConnection) {

    override val jobType: Job.JobType = type

    private var subscription: Disposable? = null
    private var device: DeviceAliveState? = null
    override var throwable: Throwable? = null
        private set
    private var progress: Int = 0

    private val statusHolder = SignalProperty(Job.JobStatus.WAITING)
    private var internalStatus by statusHolder

    override val retryCount: Int
        get() = progress

    override fun cancel() {
        // Once the status reports isFinished, cancel does nothing, so a second cancel cannot
        // replace the first outcome.
        if (internalStatus.isFinished) return
        deviceConnection.disconnect()
        subscription?.dispose()
        throwable = CancellationException()
        internalStatus = Job.JobStatus.CANCELED
        statusHolder.complete()
    }

    override fun observeStatus(): Flowable<Job.JobStatus> {
        return statusHolder.asFlowable()
    }

    /**
     * Stays null until the connect succeeds; a failed or canceled job never sets it.
     */
    override val aliveState: DeviceAliveState?
        get() = device

    override val status: Job.JobStatus get() = internalStatus

    override fun execute() {
        internalStatus = Job.JobStatus.CONNECTING
        subscription = deviceConnection.connect().subscribeBy(
            onError = { error ->
                if (!internalStatus.isFinished) {
                    throwable = error
                    internalStatus = Job.JobStatus.FAIL
                    statusHolder.complete()
                }
            },
            onSuccess = { connectedDevice ->
                device = connectedDevice.aliveStateValue
                internalStatus = Job.JobStatus.SUCCESS
                statusHolder.complete()
            }
        )
    }
}

/*
 * Imitates writing provisioning data without reaching the device. execute emits a made-up
 * connected device on the io scheduler. On that thread it sets IN_PROGRESS at once, then steps
 * progress through 40, 60, 80 and 100 one second apart, and after one more second picks SUCCESS or
 * FAIL at random. Each step runs while holding the object's lock and first checks isFinished.
 * cancel takes the same lock to dispose the subscription and complete statusHolder, so a cancel
 * between steps stops the sequence.
 */
package de.ixnora.mifare.device.job

import de.ixnora.mifare.domain.device.ConnectedDevice
import de.ixnora.mifare.domain.device.ConnectionHandle
import de.ixnora.mifare.domain.device.DeviceJob
import de.ixnora.mifare.domain.device.Job
import de.ixnora.mifare.device.model.DeviceAliveState
import de.ixnora.mifare.device.model.DeviceInfo
import de.ixnora.mifare.device.model.DevicePairingState
import de.ixnora.mifare.device.model.SupportedDeviceType
import de.ixnora.mifare.retry.SignalProperty
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.CancellationException
import kotlin.random.Random
import device.model.SerialNumber
import app.device.session.DeviceSession.TransportType

internal class SimulatedProvisioningJob(
    deviceSerialNumber: SerialNumber,
    deviceConnection: ConnectionHandle
) : DeviceJob(deviceSerialNumber, deviceConnection) {

    private var subscription: Disposable? = null

    /**
     * Volatile because it is written on the io thread and read through retryCount, which may run
     * on another thread.
     */
    @Volatile
    private var progress: Int = 0

    @Volatile
    override var throwable: Throwable? = null
        private set

    override val jobType: Job.JobType = Job.JobType.WRITE_PROVISIONING

    private val statusHolder = SignalProperty(Job.JobStatus.WAITING)

    private var internalStatus by statusHolder

    /**
     * No real connection is made, so there is never an alive state to report.
     */
    override val aliveState: DeviceAliveState?
        get() = null

    override val retryCount: Int
        get() = progress

    override fun cancel() {
        synchronized(this) {
            if (internalStatus.isFinished) return
            subscription?.dispose()
            throwable = CancellationException()
            internalStatus = Job.JobStatus.CANCELED
            statusHolder.complete()
        }
    }

    override fun observeStatus(): Flowable<Job.JobStatus> {
        return statusHolder.asFlowable()
    }

    override val status: Job.JobStatus get() {
        return internalStatus
    }

    override fun execute() {
        // Only the serial number in this DeviceInfo comes from the job. Because of observeOn,
        // execute returns before the first step runs.
        subscription = Single.just(
            ConnectedDevice(
                DeviceAliveState(
                    DeviceInfo(
                        ByteArray(4), deviceSerialNumber, 1, 1, 100, 1, SupportedDeviceType.ENIQ_LOQ, 0, DevicePairingState.PAIRED
                    ),
                    TransportType.BLE
                )
            )
        ).observeOn(Schedulers.io()).subscribeBy(onSuccess = { _ ->
            try {
                synchronized(this) {
                    // return@subscribeBy leaves the whole onSuccess lambda, not only the
                    // synchronized block, so no later step runs once the job has finished.
                    if (internalStatus.isFinished) return@subscribeBy
                    progress = 0
                    internalStatus = Job.JobStatus.IN_PROGRESS
                }
                Thread.sleep(1000)
                synchronized(this) {
                    if (internalStatus.isFinished) return@subscribeBy
                    progress = 40
                    internalStatus = Job.JobStatus.IN_PROGRESS
                }
                Thread.sleep(1000)
                synchronized(this) {
                    if (internalStatus.isFinished) return@subscribeBy
                    progress = 60
                    internalStatus = Job.JobStatus.IN_PROGRESS
                }
                Thread.sleep(1000)
                synchronized(this) {
                    if (internalStatus.isFinished) return@subscribeBy
                    progress = 80
                    internalStatus = Job.JobStatus.IN_PROGRESS
                }
                Thread.sleep(1000)
                synchronized(this) {
                    if (internalStatus.isFinished) return@subscribeBy
                    progress = 100
                    internalStatus = Job.JobStatus.IN_PROGRESS
                }
                Thread.sleep(1000)
                synchronized(this) {
                    if (internalStatus.isFinished) return@subscribeBy
                    // Random.nextInt(10) gives 0 to 9, and the five even values lead to SUCCESS,
                    // so both outcomes are equally likely. For example, 6 gives SUCCESS and 3
                    // gives FAIL. On FAIL no throwable is set, so throwable stays null.
                    internalStatus =
                        if (Random.nextInt(10) % 2 == 0) Job.JobStatus.SUCCESS
                        else Job.JobStatus.FAIL
                    // Completing statusHolder here, inside the lock, matches cancel, so the holder
                    // is completed only by whichever of the two reaches its final status first.
                    statusHolder.complete()
                }
            } catch (e: InterruptedException) {
                // canceled while waiting; cancel has already set the status
            }
        })
    }
}

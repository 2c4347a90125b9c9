/*
 * Imitates a firmware update without reaching the device. execute emits a made-up connected device
 * on the io scheduler. On that thread it randomly takes one of two paths: it steps through
 * IN_PROGRESS at 0, 40, 60, 80 and 100 percent and then reaches SUCCESS, or it fails after two
 * seconds with a device-disconnected error. Each step sleeps first and then, holding the object's
 * lock, checks isFinished. cancel takes the same lock, so a cancel made between steps ends the
 * sequence and its CANCELED status is kept.
 */
package de.ixnora.mifare.device.job

import de.ixnora.android.device.exception.WaitingResponseException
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

internal class FakeFirmwareUpdateJob(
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

    override val jobType: Job.JobType = Job.JobType.UPDATE_FIRMWARE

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
        // Holding the same lock as every simulated step means a status change and a cancel never
        // interleave halfway.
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
        // Only the serial number in this DeviceInfo comes from the job; the other arguments are
        // fixed. observeOn moves the work to an io thread, so execute returns before any sleep
        // starts.
        subscription = Single.just(
            ConnectedDevice(
                DeviceAliveState(
                    DeviceInfo(
                        ByteArray(4), deviceSerialNumber, 1, 1, 100, 1, SupportedDeviceType.ENIQ_LOQ, 0, DevicePairingState.PAIRED
                    ),
                    TransportType.BLE
                )
            )
        ).observeOn(Schedulers.io()).subscribeBy(
            onSuccess = { connectedDevice ->
                // simulate random errors
                try {
                    // Random.nextInt(10) gives 0 to 9, and five of these are even, so each path is
                    // equally likely. For example, 4 leads to simulateProgress and 7 leads to
                    // failAfterDelay.
                    if (Random.nextInt(10) % 2 == 0) simulateProgress()
                    else failAfterDelay()
                } catch (e: InterruptedException) {
                    // canceled while waiting; cancel has already set the status
                }
            }
        )
    }

    private fun failAfterDelay() {
        Thread.sleep(2000)
        // Checking isFinished after the sleep keeps a cancel made during those two seconds from
        // being replaced by FAIL.
        synchronized(this) {
            if (internalStatus.isFinished) return
            throwable = WaitingResponseException.deviceDisconnected()
            internalStatus = Job.JobStatus.FAIL
            statusHolder.complete()
        }
    }

    private fun simulateProgress() {
        // This path takes about seven seconds in all: two seconds before the first IN_PROGRESS,
        // then one second before each later step.
        Thread.sleep(2000)
        synchronized(this) {
            if (internalStatus.isFinished) return
            progress = 0
            internalStatus = Job.JobStatus.IN_PROGRESS
        }
        Thread.sleep(1000)
        synchronized(this) {
            if (internalStatus.isFinished) return
            progress = 40
            internalStatus = Job.JobStatus.IN_PROGRESS
        }
        Thread.sleep(1000)
        synchronized(this) {
            if (internalStatus.isFinished) return
            progress = 60
            internalStatus = Job.JobStatus.IN_PROGRESS
        }
        Thread.sleep(1000)
        synchronized(this) {
            if (internalStatus.isFinished) return
            progress = 80
            internalStatus = Job.JobStatus.IN_PROGRESS
        }
        Thread.sleep(1000)
        synchronized(this) {
            if (internalStatus.isFinished) return
            progress = 100
            internalStatus = Job.JobStatus.IN_PROGRESS
        }
        Thread.sleep(1000)
        synchronized(this) {
            if (internalStatus.isFinished) return
            // progress is left at 100, so retryCount keeps reporting 100 after SUCCESS.
            internalStatus = Job.JobStatus.SUCCESS

            statusHolder.complete()
        }
    }
}

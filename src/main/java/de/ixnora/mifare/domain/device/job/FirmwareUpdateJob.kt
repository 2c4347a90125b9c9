package de.ixnora.mifare.domain.device.job

import app.core.sdk.device.model.SerialNumber
import firmware.constants.FirmwareUpdater
import app.core.sdk.firmware.update.data.model.FirmwareUpdateTarget
import de.ixnora.mifare.domain.device.ConnectionHandle
import de.ixnora.mifare.domain.device.DeviceJob
import de.ixnora.mifare.domain.device.DeviceJobInfo
import de.ixnora.mifare.device.model.AliveState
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
     * Stays null until execute runs, so a cancel before that only disconnects and sets the status.
     */
    private var subscription: Disposable? = null
    @Volatile
    private var progress = 0
    @Volatile
    private var throwable: Throwable? = null
    private val statusSubject = SignalProperty(DeviceJobInfo.Status.WAITING)
    private var internalStatus by statusSubject

    override val jobType: DeviceJobInfo.JobType = DeviceJobInfo.JobType.WRITE_PROVISIONING
    /**
     * Reports the install progress percentage (0 to 100), not a count of retries.
     */
    override val retryCount: Int
        get() = progress
    override val aliveState: AliveState?
        get() = null

    companion object {
        private const val PROGRESS_SCALE = 100
    }

    override fun cancel() {
        // A finished job is never overwritten, so cancelling after SUCCESS, FAIL or CANCELED does
        // nothing.
        if (internalStatus.isFinished()) {
            return
        }
        deviceConnection.disconnect()
        // Once disposed, the observer gets no further events, so the cancel state is set here
        // directly.
        subscription?.dispose()
        throwable = CancellationException()
        internalStatus = DeviceJobInfo.Status.CANCELED
        // Completing ends every observeStatus stream; each terminal path completes it exactly
        // once.
        statusSubject.complete()
    }

    override fun observeStatus(): Flowable<DeviceJobInfo.Status> {
        return statusSubject.asFlowable()
    }

    override fun getStatus(): DeviceJobInfo.Status {
        return internalStatus
    }

    override fun getThrowable(): Throwable? {
        return throwable
    }

    override fun execute() {
        subscription =
            deviceConnection.connect()
                .switchMap {
                    firmwareUpdateService.observeFirmwareInstall(
                        FirmwareUpdateTarget(deviceSerialNumber.asBytes())
                    )
                }
                .subscribeBy(
                    onError = {
                        if (!internalStatus.isFinished()) {
                            throwable = it
                            internalStatus = DeviceJobInfo.Status.FAIL
                            statusSubject.complete()
                        }
                    },
                    onNext = { state ->
                        if (state.isFinished) {
                            // Finished is checked first, so it wins over in-progress; progress
                            // keeps its last value.
                            internalStatus = DeviceJobInfo.Status.SUCCESS
                            statusSubject.complete()
                        } else if (state.isInProgress) {
                            // progress is reported as a fraction, exposed as a percentage
                            progress = (state.progress * PROGRESS_SCALE).toInt()
                            // With toInt truncating, a fraction of 0.999 is shown as 99, not 100.
                            internalStatus = DeviceJobInfo.Status.IN_PROGRESS
                        }
                    }
                )
    }
}

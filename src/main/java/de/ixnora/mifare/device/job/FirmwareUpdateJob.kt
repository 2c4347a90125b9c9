/*
 * Connects to the device, runs a firmware update through FirmwareUpdater and maps its
 * FirmwareUpdateState stream onto the job status. execute chains these steps: connect, store the
 * alive state, pick a flow by device type in selectUpdateFlow, then subscribe. A finished state
 * ends the job in SUCCESS, an in-progress state updates the percentage, and an error ends it in
 * FAIL. For ENIQ_BLE_ACM_PR devices an update error is not final, because reconnectAndUpdate
 * connects again and runs the download flow. cancel disconnects, disposes the whole chain and ends
 * in CANCELED.
 */
package de.ixnora.mifare.device.job

import de.ixnora.mifare.domain.device.ConnectedDevice
import de.ixnora.mifare.domain.device.ConnectionHandle
import de.ixnora.mifare.domain.device.DeviceJob
import de.ixnora.mifare.domain.device.Job
import de.ixnora.mifare.device.model.DeviceAliveState
import de.ixnora.mifare.device.model.SupportedDeviceType
import de.ixnora.mifare.retry.SignalProperty
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import io.reactivex.rxkotlin.subscribeBy
import java.util.concurrent.CancellationException
import device.model.SerialNumber
import firmware.constants.FirmwareUpdateState
import firmware.constants.FirmwareUpdater
import app.firmware.update.model.SerialNumber as FirmwareTarget

class FirmwareUpdateJob(
    private val firmwareUpdateService: FirmwareUpdater,
    deviceSerialNumber: SerialNumber,
    deviceConnection: ConnectionHandle
) : DeviceJob(deviceSerialNumber, deviceConnection) {

    private var subscription: Disposable? = null

    @Volatile
    private var progress: Int = 0

    @Volatile
    override var throwable: Throwable? = null
        private set

    /**
     * Volatile because doOnSuccess writes it on whatever thread connect delivers on, while
     * aliveState reads it from callers.
     */
    @Volatile
    private var device: DeviceAliveState? = null

    override val jobType: Job.JobType = Job.JobType.UPDATE_FIRMWARE

    private val statusHolder = SignalProperty(Job.JobStatus.WAITING)

    private var internalStatus by statusHolder

    override val aliveState: DeviceAliveState?
        get() = device

    override val retryCount: Int
        get() = progress

    override fun cancel() {
        // After the status reports isFinished, cancel no longer disconnects or changes the
        // outcome.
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

    override val status: Job.JobStatus get() {
        return internalStatus
    }

    override fun execute() {
        // Disposing this one subscription stops the connect, the chosen update flow and any
        // reconnect made after an error.
        subscription = deviceConnection.connect()
            .doOnSuccess { device = it.aliveStateValue }
            .flatMapPublisher { selectUpdateFlow(it) }
            .subscribeBy(
                onError = { error ->
                    if (!internalStatus.isFinished) {
                        throwable = error
                        internalStatus = Job.JobStatus.FAIL
                        statusHolder.complete()
                    }

                },
                onNext = { state ->
                    when {
                        // finished is tested before inProgress, so a state with both flags ends
                        // the job instead of updating progress. A state with neither flag is
                        // ignored.
                        state.finished -> {
                            internalStatus = Job.JobStatus.SUCCESS
                            statusHolder.complete()
                        }
                        state.inProgress -> {
                            // The value is scaled by 100 and truncated: a progress of 0.456 gives
                            // 45.6, and toInt makes that 45.
                            progress = (state.progress * PERCENT_MAX).toInt()
                            internalStatus = Job.JobStatus.IN_PROGRESS
                        }
                    }
                }
            )
    }

    private fun selectUpdateFlow(connectedDevice: ConnectedDevice): Flowable<FirmwareUpdateState> {
        // Only ENIQ_BLE_ACM_PR gets the update flow with a second attempt. Every other type goes
        // straight to the download flow, and any error from it is final.
        return when (connectedDevice.aliveStateValue.aliveDeviceInfo.deviceType) {
            SupportedDeviceType.ENIQ_BLE_ACM_PR ->
                firmwareUpdateService.observeFirmwareUpdate(FirmwareTarget(deviceSerialNumber.bytes))
                    .onErrorResumeNext(Function<Throwable, Flowable<FirmwareUpdateState>> { e -> reconnectAndUpdate(e) })
            else ->
                firmwareUpdateService.observeFirmwareDownload(FirmwareTarget(deviceSerialNumber.bytes))
        }
    }

    // On a failed update the device is connected again and the download flow is run instead.
    private fun reconnectAndUpdate(error: Throwable): Flowable<FirmwareUpdateState> {
        // The first error is dropped. If the second attempt also fails, the job ends in FAIL
        // with that second error. aliveState keeps the value from the first connect.
        return deviceConnection.connect()
            .toFlowable()
            .flatMap { connectedDevice ->
                runPlainUpdate(connectedDevice)
            }
    }

    /**
     * The reconnected device is not read. The target is built from the job's serial number, as in
     * selectUpdateFlow.
     */
    private fun runPlainUpdate(connectedDevice: ConnectedDevice): Flowable<FirmwareUpdateState> {
        return firmwareUpdateService.observeFirmwareDownload(FirmwareTarget(deviceSerialNumber.bytes))
    }

    companion object {
        private const val PERCENT_MAX = 100
    }
}

/*
 * Runs firmware updates, and the provisioning step that can follow them, for one device at a time.
 * It turns device phases in a shared device store into jobs on a job queue, and turns job status
 * back into device phases. onStart subscribes to device-set changes on a single-thread scheduler,
 * and each emission goes through updateDevices, which picks one pending phase, waits a delay and
 * enqueues an UPDATE_FIRMWARE or WRITE_PROVISIONING job. Job statuses are mapped by toDeviceState
 * or toProvisioningStates into new phases and written back to the store, which drives the next
 * step. currentSerialNumber marks the device that owns the job slot and jobRegistered keeps at
 * most one delay timer pending; onStop, onDeviceLost and onDeviceUpdated move devices back toward
 * Idle.
 */
package de.ixnora.mifare.device.update

import de.ixnora.android.device.exception.WaitingResponseException
import de.ixnora.mifare.domain.device.Job
import de.ixnora.mifare.domain.device.Job.JobStatus
import de.ixnora.mifare.domain.device.Job.JobType
import de.ixnora.mifare.domain.device.JobQueue
import de.ixnora.mifare.domain.device.observeState
import de.ixnora.mifare.device.update.UpdateState.Updating.UpdatePhase
import de.ixnora.mifare.service.storage.DeviceAliasStorage
import de.ixnora.mifare.service.storage.FirmwareUpdateRepository
import de.ixnora.mifare.service.firmware.FirmwareLogger
import de.ixnora.mifare.service.storage.database.UpdateResult
import io.janet.CancelException
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import timber.log.Timber
import device.model.SerialNumber
import firmware.constants.FirmwareUpdater
import firmware.constants.PersistentStorage
import app.firmware.update.model.FirmwareVersion
import app.firmware.update.model.SerialNumber as SerialNumberBytes

/**
 * Many lookups below use first on devicesCache.value, so every serial handled here must have an
 * entry in the store, or NoSuchElementException is thrown.
 */
class FirmwareUpdateQueue(
    private val devicesCache: DeviceStore,
    private val deviceJobScheduler: JobQueue,
    private val firmwareUpdateService: FirmwareUpdater,
    private val fwUpdateEventsStorage: FirmwareUpdateRepository,
    private val deviceMemoryStorage: DeviceAliasStorage,
    private val persistentStorage: PersistentStorage,
    private val logger: FirmwareLogger
) : UpdateListener {

    /**
     * Holds only the device-store subscription opened in onStart.
     */
    private val disposables = CompositeDisposable()
    /**
     * Serial of the device that owns the single job slot, or null when the slot is free.
     * enqueueUpdate and onDeviceConnected start work only when it is null or equal to the
     * requested serial, and the terminal job outcomes set it back to null.
     */
    private var currentSerialNumber: SerialNumber? = null

    /**
     * Pending delay timer from scheduleUpdate or scheduleProvisioning, kept so that a Completed
     * request in updateDevices can drop it.
     */
    private var timerDisposable: Disposable? = null

    /**
     * True while a delay timer is pending. Both schedule methods return at once while it is set,
     * so repeated store emissions during the wait start no further timers.
     */
    private var jobRegistered = false

    private fun enqueueUpdate(serialNumber: SerialNumber) {
        // Re-entry for the same serial is allowed so that retries of the device already holding
        // the slot can be enqueued. A request for any other serial is dropped silently while the
        // slot is taken.
        if (currentSerialNumber == null || currentSerialNumber == serialNumber ) {
            currentSerialNumber = serialNumber
            logger.logAction(serialNumber, "Enqueue", "Enqueue for device ${serialNumber.formatted}")
            // Each job status is mapped to a device copy by toDeviceState and handled on
            // UPDATE_SCHEDULER, the same thread that runs updateDevices.
            deviceJobScheduler.enqueue(serialNumber, JobType.UPDATE_FIRMWARE, false).observeState()
                .map(::mapJobToState)
                .observeOn(UPDATE_SCHEDULER)
                .subscribeBy(
                    onError = { Timber.e(it) },
                    onNext = { updatedDevice ->
                        val canUpdateState = devicesCache.value
                            .first { it.scannedData.serialNumber == updatedDevice.scannedData.serialNumber }
                            .state is UpdateState.Updating
                        if (canUpdateState) {
                            // The write happens only while the cached device is still Updating, so
                            // a late job event cannot pull a cancelled or stopped device back into
                            // an update phase. The new copy is placed ahead of the cached devices
                            // in the set given to setDevices.
                            devicesCache.setDevices(setOf(updatedDevice) + devicesCache.value)
                        }
                    }
                )
        }
    }

    private fun mapJobToState(job: Job): Device = toDeviceState(job)

    /**
     * Used through flatMap because some provisioning statuses produce no device at all.
     */
    private fun mapJobToProvisioningStates(job: Job): Flowable<Device> = toProvisioningStates(job)

    private fun revertDeviceState(serialNumber: SerialNumber) {
        val device = devicesCache.value.first { it.scannedData.serialNumber == serialNumber }
        // If previousState returns null, the store is left unchanged.
        device.previousState()?.let { newDevice ->
            devicesCache.setDevices(setOf(newDevice) + devicesCache.value)
        }
    }

    /**
     * Called from onStop. Only devices in Updating are kept, each turned into Idle; other devices
     * drop out of the result, and onStop adds the cached set back. A Succeeded phase offers no
     * update, while any other phase keeps the target version on offer. For example, a device
     * stopped in InProgress for 3.1.0 comes back as Idle with 3.1.0 available.
     */
    private fun mapPendingStates(devices: Set<Device>): List<Device> {
        return devices.mapNotNull { device ->
            if (device.state is UpdateState.Updating) {
                val state = device.state as UpdateState.Updating
                val version: FirmwareVersion? =
                    if (state.updateState is UpdateState.Updating.UpdatePhase.Succeeded) {
                        null
                    } else {
                        state.version
                    }
                device.copy(
                    state = UpdateState.Idle(
                        availableUpdate = version,
                        availablePTag = isRegistered(device)
                    )
                )
            } else null
        }
    }

    /**
     * Cancels the first UPDATE_FIRMWARE job for this serial if one exists, frees the slot and the
     * timer flag, asks the updater to cancel, and then returns an Updating device to Idle with the
     * same version rule as mapPendingStates.
     */
    private fun cancelUpdateJob(serialNumber: SerialNumber) {
        deviceJobScheduler.getJobs(JobType.UPDATE_FIRMWARE).firstOrNull { job ->
            job.serialNumber == serialNumber
        }?.let {
            Timber.d("Job canceled")
            it.cancel()
        }
        val device = devicesCache.value
            .first { it.scannedData.serialNumber == serialNumber }
        currentSerialNumber = null
        jobRegistered = false
        // The updater takes the serial as the byte wrapper built from serialNumber.bytes.
        firmwareUpdateService.cancelUpdate(SerialNumberBytes(serialNumber.bytes))
        if (device.state is UpdateState.Updating) {
            val state = device.state as UpdateState.Updating
            val version: FirmwareVersion? =
                if (state.updateState is UpdateState.Updating.UpdatePhase.Succeeded) {
                    null
                } else {
                    state.version
                }
            devicesCache.setDevices(setOf(device.copy(state = UpdateState.Idle(
                availableUpdate = version,
                availablePTag = isRegistered(device)
            ))) + devicesCache.value)
        }
    }

    /**
     * A device counts as registered when persistentStorage holds firmware under the hex form of
     * its serial. This sets availablePTag and decides whether a successful update must be followed
     * by provisioning.
     */
    private fun isRegistered(device: Device): Boolean =
        persistentStorage.hasFirmware(device.scannedData.serialNumber.hex)

    /**
     * Runs at the end of every updateDevices pass and turns Succeeded and Failed phases into Idle.
     */
    private fun invalidateStaleStates() {
        val devices = devicesCache.value
        val hasStaleState = devices.any {
            val deviceState = it.state
            deviceState is UpdateState.Updating &&
            (deviceState.updateState is UpdateState.Updating.UpdatePhase.Succeeded ||
            deviceState.updateState is UpdateState.Updating.UpdatePhase.Failed)
        }
        // The check up front keeps a store emission caused by this rewrite from rewriting again:
        // after one pass no Succeeded or Failed phase is left, so the next pass writes nothing.
        if (hasStaleState) {
                devicesCache.setDevices(devices.map { device ->
                    val deviceState = device.state
                    if (deviceState is UpdateState.Updating &&
                        (deviceState.updateState is UpdateState.Updating.UpdatePhase.Succeeded ||
                        deviceState.updateState is UpdateState.Updating.UpdatePhase.Failed)
                    ) {
                        logger.logAction(
                            device.scannedData.serialNumber,
                            "Processing",
                            "Invalidate update device state"
                        )
                        // A Succeeded device takes the update's version in its scanned firmware
                        // fields; a Failed one keeps its firmware and the version stays on offer.
                        val succeeded = deviceState.updateState is UpdateState.Updating.UpdatePhase.Succeeded
                        // For a Succeeded update to 2.4.1, the scanned fields become major 2,
                        // minor 4 and revision 1, the revision being taken from the version's
                        // patch.
                        device.copy(
                            scannedData = if (!succeeded) device.scannedData else device.scannedData.copy(
                                firmwareMajor = deviceState.version.major,
                                firmwareMinor = deviceState.version.minor,
                                firmwareRevision = deviceState.version.patch
                            ),
                            state = UpdateState.Idle(availableUpdate = deviceState.version.takeUnless { succeeded }, availablePTag = isRegistered(device))
                        )
                    } else {
                        device
                    }
                }.toSet())
        }
    }

    /**
     * Maps one UPDATE_FIRMWARE job status onto the device's phase. A device that is no longer
     * Updating is returned unchanged, and the device's own retryCount is carried into each new
     * phase that takes one.
     */
    private fun toDeviceState(job: Job): Device {
        val device = devicesCache.value
            .first { it.scannedData.serialNumber == job.serialNumber }
        val deviceState = device.state
        if (deviceState !is UpdateState.Updating) return device
        return when (job.status) {
            JobStatus.WAITING, JobStatus.CONNECTING -> {
                // The lowercased status is used only in the log text.
                val status = job.status.toString().lowercase(Locale.getDefault())
                logger.logAction(job.serialNumber, "Wait/Connecting", "Job is ${status} for device ${job.serialNumber.formatted}")
                // The first wait of a run shows as Waiting, and any later wait or connect, for
                // example after a retry, shows as Reconnecting.
                if (deviceState.updateState is UpdateState.Updating.UpdatePhase.NotStarted) {
                    device.copy(
                        state = deviceState.copy(
                            updateState = UpdateState.Updating.UpdatePhase.Waiting(
                                retryCount = deviceState.updateState.retryCount
                            )
                        )
                    )
                } else {
                    device.copy(
                        state = deviceState.copy(
                            updateState = UpdateState.Updating.UpdatePhase.Reconnecting(
                                retryCount = deviceState.updateState.retryCount
                            )
                        )
                    )
                }
            }
            JobStatus.SUCCESS -> {
                val scannedData = device.scannedData
                // fromVersion is built from the scanned fields, with each null part read as 0. For
                // example, major 1 with minor and revision null is recorded as 1.0.0.
                fwUpdateEventsStorage.addEvent(
                    serialNumber = job.serialNumber,
                    type = scannedData.supportedDeviceType,
                    date = Date(),
                    targetVersion = deviceState.version,
                    fromVersion = FirmwareVersion(scannedData.firmwareMajor ?: 0, scannedData.firmwareMinor ?: 0, scannedData.firmwareRevision ?: 0),
                    eventType = UpdateResult.SUCCEED
                )
                // The slot is freed even when provisioning follows, because scheduleProvisioning
                // runs only while the slot is empty.
                currentSerialNumber = null
                logger.logAction(job.serialNumber, "Success", "Job succeeded for device ${job.serialNumber.formatted}")
                // Provisioning is required only for a registered device whose target version
                // isMigrationFrom its current major, with null read as 0. ProvisioningRequired(0)
                // then makes updateDevices wait FIRST_RETRY_DELAY, which is 40 seconds.
                if (isRegistered(device)
                    && deviceState.version.isMigrationFrom(scannedData.firmwareMajor ?: 0)
                ) {
                    device.copy(
                        state = deviceState.copy(
                            updateState = UpdateState.Updating.UpdatePhase.ProvisioningRequired(retryCount = 0)
                        )
                    )
                } else {
                    device.copy(
                        state = deviceState.copy(
                            updateState = UpdateState.Updating.UpdatePhase.Succeeded(false)
                        )
                    )
                }
            }
            JobStatus.IN_PROGRESS -> {
                logger.logAction(job.serialNumber, "In Progress", "Job is in progress(${job.retryCount}) for device ${job.serialNumber.formatted}")
                // The InProgress phase takes its progress from the job's retryCount field and
                // keeps the device's own retryCount separate.
                device.copy(
                    state = deviceState.copy(
                        updateState = UpdateState.Updating.UpdatePhase.InProgress(
                            progress = job.retryCount,
                            retryCount = deviceState.updateState.retryCount
                        )
                    )
                )
            }
            JobStatus.FAIL -> {
                // findCause matches exact classes only, so a subclass of WaitingResponseException
                // leaves the reason null and takes the retry path.
                val deviceErrorReason: WaitingResponseException.Reason? =
                    job.throwable.findCause<WaitingResponseException>()?.reason
                val retryCount = deviceState.updateState.retryCount

                // DEVICE_DISCONNECT goes back to NotStarted without counting a retry and without
                // freeing the slot, so updateDevices schedules the device again after CHECK_DELAY.
                val newDeviceState = if (deviceErrorReason == WaitingResponseException.Reason.DEVICE_DISCONNECT ) {
                    logger.logAction(job.serialNumber, "Failure", "Job failed for device ${job.serialNumber.formatted}, but action required")
                    UpdateState.Updating.UpdatePhase.NotStarted
                } else {
                    // With MAX_RETRY_COUNT at 2, failures at counts 0 and 1 give RetryRequired(1)
                    // and RetryRequired(2), each rescheduled after SHORT_DELAY, which is 10
                    // seconds. A failure at count 2 is final, so a device gets three attempts in
                    // all. During retries the slot stays with the device, so enqueueUpdate accepts
                    // it again.
                    if (retryCount < MAX_RETRY_COUNT) {
                        logger.logAction(job.serialNumber, "Failure", "Will retry(retryCount ${retryCount}) for device ${job.serialNumber.formatted}")
                        UpdateState.Updating.UpdatePhase.RetryRequired(
                            retryCount = deviceState.updateState.retryCount + 1
                        )
                    } else {
                        fwUpdateEventsStorage.addEvent(
                            serialNumber = job.serialNumber,
                            type = device.scannedData.supportedDeviceType,
                            date = Date(),
                            targetVersion = deviceState.version,
                            fromVersion = FirmwareVersion(device.scannedData.firmwareMajor ?: 0, device.scannedData.firmwareMinor ?: 0, device.scannedData.firmwareRevision ?: 0),
                            eventType = UpdateResult.FAILED
                        )
                        currentSerialNumber = null
                        // Failed is marked as canceled when a CancelException is in the cause
                        // chain or the device reported USER_DISCONNECT.
                        val canceled = job.throwable.findCause<CancelException>() != null
                        val disconnected = deviceErrorReason == WaitingResponseException.Reason.USER_DISCONNECT
                        logger.logAction(job.serialNumber, "Failure", "Job failed for device ${job.serialNumber.formatted}, " +
                                "canceled - ${canceled}, disconnected - ${disconnected}, ${job.throwable?.toString()}")

                        UpdateState.Updating.UpdatePhase.Failed(
                            canceled = canceled || disconnected
                        )
                    }
                }
                device.copy(
                    state = deviceState.copy(
                        updateState = newDeviceState
                    )
                )
            }
            // Unlike a success, a canceled job returns to Idle with the target version still
            // offered.
            JobStatus.CANCELED -> {
                currentSerialNumber = null
                logger.logAction(job.serialNumber, "Cancel", "Job canceled for ${job.serialNumber.formatted}")
                device.copy(
                    state = UpdateState.Idle(availableUpdate = deviceState.version, availablePTag = isRegistered(device))
                )
            }
        }
    }

    /**
     * Maps a WRITE_PROVISIONING job status onto the device's phase. WAITING, CONNECTING and
     * IN_PROGRESS emit nothing, so the device keeps its ProvisioningRequired phase while the job
     * runs.
     */
    private fun toProvisioningStates(job: Job): Flowable<Device> {
        val device = devicesCache.value
            .first { it.scannedData.serialNumber == job.serialNumber }
        val deviceState = device.state
        if (deviceState !is UpdateState.Updating) return Flowable.empty()
        when (job.status) {
            JobStatus.WAITING, JobStatus.CONNECTING -> {
            }
            JobStatus.SUCCESS -> {
                // Succeeded(true) is later turned by invalidateStaleStates into Idle, with the
                // scanned firmware fields set to the new version.
                deviceMemoryStorage.addProvisioned(job.serialNumber)
                currentSerialNumber = null
                logger.logAction(job.serialNumber, "Provisioning", "Provisioning succeeded")
                return Flowable.just(device.copy(
                    state = deviceState.copy(
                        updateState = UpdateState.Updating.UpdatePhase.Succeeded(true)
                    )
                ))
            }
            JobStatus.IN_PROGRESS -> {
            }
            JobStatus.FAIL -> {
                currentSerialNumber = null
                val retryCount = deviceState.updateState.retryCount
                logger.logAction(job.serialNumber, "Provisioning", "Provisioning failed, ${retryCount} retry,  ${job.throwable?.cause}")
                // Each failure raises the count: ProvisioningRequired(0) becomes 1, and so on up
                // to 3. A failure at count 3 moves to Initializing, which none of the checks in
                // updateDevices select, so there are four attempts in all.
                return if (retryCount == MAX_PROVISION_RETRY_COUNT) {
                    Flowable.just(
                        device.copy(
                            state = deviceState.copy(
                                updateState = UpdateState.Updating.UpdatePhase.Initializing
                            )
                        )
                    )
                } else {
                    Flowable.just(
                        device.copy(
                            state =  deviceState.copy(
                                updateState = UpdateState.Updating.UpdatePhase.ProvisioningRequired(
                                    retryCount = retryCount + 1
                                )
                            )
                        )
                    )
                }
            }
            // A canceled provisioning job becomes Failed, which invalidateStaleStates later turns
            // into Idle with the target version offered again.
            JobStatus.CANCELED -> {
                return Flowable.just(
                    device.copy(
                        state = deviceState.copy(
                            updateState = UpdateState.Updating.UpdatePhase.Failed(canceled = true)
                        )
                    )
                )
            }
        }

        return Flowable.empty()
    }

    /**
     * Picks the next pending action from the cached devices: a fresh update, a retry, a provisioning
     * run or an immediate start, then resets devices left in a final state.
     */
    private fun updateDevices(devices: Set<Device>) {
        // Each search takes the first matching device in the set's iteration order.
        val notStarted = devices.firstOrNull { device ->
            val deviceState = device.state
            deviceState is UpdateState.Updating && deviceState.updateState is UpdatePhase.NotStarted
        }
        val retryRequired = devices.firstOrNull { device ->
            val deviceState = device.state
            deviceState is UpdateState.Updating && deviceState.updateState is UpdatePhase.RetryRequired
        }
        val provisioningRequired = devices.firstOrNull { device ->
            val deviceState = device.state
            deviceState is UpdateState.Updating && deviceState.updateState is UpdatePhase.ProvisioningRequired
        }
        val startRequested = devices.firstOrNull { device ->
            val deviceState = device.state
            deviceState is UpdateState.Updating && deviceState.updateState is UpdatePhase.Completed
        }
        // Only one action is taken per emission, in the order NotStarted, RetryRequired,
        // ProvisioningRequired, Completed. Devices in other pending phases wait for later
        // emissions.
        if (notStarted != null) {
            scheduleUpdate(notStarted.scannedData.serialNumber, CHECK_DELAY)
        } else if (retryRequired != null) {
            scheduleUpdate(retryRequired.scannedData.serialNumber, SHORT_DELAY)
        } else if (provisioningRequired != null) {
            val retryCount = (provisioningRequired.state as UpdateState.Updating).updateState.retryCount
            // the first attempt waits longest, later retries grow linearly
            val delaySeconds = if (retryCount == 0) {
                FIRST_RETRY_DELAY
            } else {
                // For example, retryCount 1 gives 1 * 5 + 5 = 10 seconds, 2 gives 15 seconds and 3
                // gives 20 seconds.
                retryCount * RETRY_DELAY_STEP + RETRY_DELAY_STEP
            }
            scheduleProvisioning(provisioningRequired.scannedData.serialNumber, delaySeconds)
        } else if (startRequested != null) {
            // Drops any delayed start timer so the requested device is enqueued right away. The
            // timer's callback no longer runs, so the flag it would clear is cleared here.
            timerDisposable?.dispose()
            jobRegistered = false
            enqueueUpdate(startRequested.scannedData.serialNumber)
        }
        // Runs whichever branch was taken, including when no branch was taken.
        invalidateStaleStates()
    }

    /**
     * Keeps at most one timer. When the timer fires on UPDATE_SCHEDULER, the device is enqueued
     * only if it is still cached and Updating; the flags are cleared either way so a later
     * emission can schedule again.
     */
    private fun scheduleUpdate(serialNumber: SerialNumber, delaySeconds: Long) {
        if (!jobRegistered) {
            logger.logAction(serialNumber, "Processing", "Registering job in ${delaySeconds} second")
            jobRegistered = true
            timerDisposable = Single.timer(delaySeconds, TimeUnit.SECONDS)
                .observeOn(UPDATE_SCHEDULER)
                .subscribeBy(
                    onSuccess = {
                        devicesCache.value.firstOrNull { device ->
                            device.scannedData.serialNumber == serialNumber
                        }?.let {
                            if (it.state is UpdateState.Updating) enqueueUpdate(serialNumber)
                        }
                        jobRegistered = false
                        timerDisposable = null
                    }
                )
        }
    }

    /**
     * Also requires a free job slot. The provisioning file is fetched first, but only its arrival
     * is used and its value is not. Any fetch error is replaced by an IllegalStateException.
     */
    private fun scheduleProvisioning(serialNumber: SerialNumber, delaySeconds: Long) {
        if (!jobRegistered && currentSerialNumber == null) {
            logger.logAction(serialNumber, "Processing", "Registering provisioning job in ${delaySeconds} second")
            jobRegistered = true
            timerDisposable = firmwareUpdateService.getProvisioningFile(SerialNumberBytes(serialNumber.bytes))
                .onErrorResumeNext(
                    Single.error(
                        IllegalStateException("No provisioning files")
                    )
                )
                .flatMap {
                    // The delay counts from the arrival of the provisioning file, not from
                    // scheduling.
                    Single.timer(delaySeconds, TimeUnit.SECONDS)
                }
                .observeOn(UPDATE_SCHEDULER)
                .subscribeBy(
                    onError = {
                        logger.logAction(serialNumber, "Processing", "Provisioning failed, no files")
                        devicesCache.value.first { device ->
                            device.scannedData.serialNumber == serialNumber
                        }.let { device ->
                            val deviceState = device.state
                            // With no provisioning files, the device is marked Succeeded(false),
                            // so it ends as Idle with the new firmware fields and provisioning is
                            // skipped.
                            if (deviceState is UpdateState.Updating) {
                                devicesCache.updateDevice(
                                    device.copy(
                                        state = deviceState.copy(
                                            updateState = UpdateState.Updating.UpdatePhase.Succeeded(false)
                                        )
                                    )
                                )
                            }
                        }
                        jobRegistered = false
                        timerDisposable = null
                    },
                    onSuccess = {
                        devicesCache.value.firstOrNull { device ->
                            device.scannedData.serialNumber == serialNumber
                        }?.let {
                            // After the delay, onDeviceConnected takes the slot and enqueues the
                            // WRITE_PROVISIONING job.
                            if (it.state is UpdateState.Updating) onDeviceConnected(serialNumber)
                        }
                        jobRegistered = false
                        timerDisposable = null
                    }
                )
        }
    }

    /** Walks the cause chain for a throwable of exactly the given class. */
    private inline fun <reified T : Throwable> Throwable?.findCause(): T? {
        var cause = this
        // Returns null for a null receiver, or when no throwable in the chain has exactly the
        // class T.
        while (cause != null && cause.javaClass != T::class.java) {
            cause = cause.cause
        }
        return cause as? T
    }

    /**
     * All scheduling is driven from this subscription, so nothing is enqueued by the store before
     * this is called.
     */
    override fun onStart() {
        disposables += devicesCache.observeDevices()
            .observeOn(UPDATE_SCHEDULER)
            .subscribeBy(
                onError = { Timber.e(it, "Failed enqueue job") },

                onNext = { devices ->
                    updateDevices(devices)
                }
            )
    }

    /**
     * Also reached from scheduleProvisioning. It refuses while another device holds the slot and
     * otherwise takes the slot for this serial.
     */
    override fun onDeviceConnected(serialNumber: SerialNumber) {
        if (currentSerialNumber != null && currentSerialNumber != serialNumber) {
            logger.logAction(
                serialNumber,
                "Enqueue",
                "Fail to start due to ${currentSerialNumber} "
            )
            return
        }
        currentSerialNumber = serialNumber
        logger.logAction(
            serialNumber,
            "Enqueue",
            "Enqueue provisioning for device ${serialNumber.formatted}"
        )
        // Statuses that map to no device pass nothing through flatMap.
        deviceJobScheduler.enqueue(serialNumber, JobType.WRITE_PROVISIONING, false).observeState()
            .flatMap(::mapJobToProvisioningStates)
            .observeOn(UPDATE_SCHEDULER)
            .subscribeBy(
                onError = { Timber.e(it) },
                onNext = { updatedDevice ->
                    logger.logAction(
                        serialNumber,
                        "Enqueue",
                        "Provisioning state for ${serialNumber.formatted},\n ${updatedDevice}"
                    )
                    val canUpdateState = devicesCache.value
                        .first { it.scannedData.serialNumber == updatedDevice.scannedData.serialNumber }
                        .state is UpdateState.Updating
                    if (canUpdateState) {
                        // Same guard as in enqueueUpdate: a device that has left Updating is not
                        // overwritten.
                        devicesCache.setDevices(setOf(updatedDevice) + devicesCache.value)
                    }
                })
    }

    /**
     * Cancels every UPDATE_FIRMWARE job. Then, on UPDATE_SCHEDULER, it reads one snapshot of the
     * devices, resets the Updating ones to Idle through mapPendingStates, and frees the slot and
     * the timer flag.
     */
    override fun onStop() {
        deviceJobScheduler.getJobs(JobType.UPDATE_FIRMWARE).forEach { job ->
            job.cancel()
        }
        devicesCache.observeDevices().firstOrError().observeOn(UPDATE_SCHEDULER)
            .map(::mapPendingStates)
            .subscribeBy(
                onSuccess = {
                    currentSerialNumber = null
                    jobRegistered = false
                    devicesCache.setDevices(it.toSet() + devicesCache.value)
                }
            )
    }

    override fun onDeviceLost(serialNumber: SerialNumber) {
        // Runs on UPDATE_SCHEDULER, so the lookup and the write happen on the same thread as the
        // other update handling.
        Completable.fromAction {
            revertDeviceState(serialNumber)
        }.subscribeOn(UPDATE_SCHEDULER).subscribe()
    }

    override fun onDeviceUpdated(serialNumber: SerialNumber) {
        logger.logAction(
            serialNumber,
            "Stop",
            "Stop update device $serialNumber"
        )
        // Runs on UPDATE_SCHEDULER, so the cancel does not run at the same time as callbacks
        // observed on that thread.
        Completable.fromAction {
            cancelUpdateJob(serialNumber)
        }.subscribeOn(UPDATE_SCHEDULER).subscribe()
    }

    companion object {
        /**
         * Schedulers.single is one shared worker thread, so everything observed on it runs one
         * task at a time.
         */
        private val UPDATE_SCHEDULER = Schedulers.single()
        /**
         * Delay in seconds before the first provisioning attempt.
         */
        private const val FIRST_RETRY_DELAY = 40L
        /**
         * Step in seconds by which later provisioning delays grow.
         */
        private const val RETRY_DELAY_STEP = 5L
        /**
         * Delay in seconds before a NotStarted device is enqueued.
         */
        private const val CHECK_DELAY = 3L
        /**
         * Delay in seconds before an update retry is enqueued.
         */
        private const val SHORT_DELAY = 10L
        /**
         * Update failures counted before the failure becomes final.
         */
        private const val MAX_RETRY_COUNT = 2
        /**
         * Provisioning retry count at which a further failure moves the device to Initializing.
         */
        private const val MAX_PROVISION_RETRY_COUNT = 3
    }
}

/*
 * Keeps a cache of scanned BLE devices in step with their firmware update state. Scan results
 * arrive through subscribeToPipes, which adds new devices as Initial, refreshes signal data on
 * known ones and flags lost ones. Every three seconds startPeriodicRefresh moves Initial devices
 * to Fetching and hands them to fetchFirmwareInfo and checkFirmwareUpdates, which write back Idle
 * or FetchingFailed states and fill in firmware numbers. connect, disconnect and reset send
 * devices through updateDeviceState so they leave finished or failed states. Nearly every write
 * goes through devicesCache.setDevices, putting the new copies ahead of the current cache contents
 * in one set.
 */
package de.ixnora.mifare.device.update

import android.annotation.SuppressLint
import de.ixnora.mifare.devices.BleScanController
import de.ixnora.mifare.device.model.ScannedDevice
import de.ixnora.mifare.service.firmware.FirmwareLogger
import de.ixnora.mifare.ui.deviceinfo.BatteryState
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.Flowable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import io.reactivex.Single
import io.sentry.Sentry
import java.util.concurrent.TimeUnit
import device.model.SerialNumber
import firmware.constants.FirmwareRepository
import firmware.constants.FirmwareUpdater
import firmware.constants.PersistentStorage
import app.firmware.update.model.SerialNumber as FirmwareSerialNumber
import common.util.HexFormatter

/**
 * Implements ScanController over a DeviceStore whose value is read and replaced from several
 * subscriptions, each building a new set from the snapshot it read.
 */
class DeviceScannerRegistry(
    private val devicesCache: DeviceStore,
    private val bleScannerInteractor: BleScanController,
    private val firmwareUpdateService: FirmwareUpdater,
    private val firmwareDownloadService: FirmwareRepository,
    private val persistentStorage: PersistentStorage,
    private val logger: FirmwareLogger
) : ScanController {

    /**
     * Holds the pipe and timer subscriptions created by cancel(); the one-shot subscriptions in
     * fetchFirmwareInfo, checkFirmwareUpdates, connect, disconnect and reset are not added here.
     */
    private var disposables: CompositeDisposable = CompositeDisposable()

    companion object {
        // Period, in seconds, of the refresh timer that starts firmware lookups for devices in the
        // Initial state.
        private const val enqueueIntervalSeconds = 3L
    }

    private fun subscribeToPipes() {
        // Failed scan batches go to ScanErrorLogger, and each successful batch is merged by
        // updateFromScan.
        bleScannerInteractor.bleDevicesPipe.observeSuccess().map { it.result }.subscribeBy(
            ScanErrorLogger
        ) {
            updateFromScan(it)
        }.also {
            disposables.add(it)
        }
        // When a device is reported lost, its cached entry is copied with deviceLost set; an
        // unknown serial number changes nothing.
        bleScannerInteractor.lostDevicesPipe.observeSuccess().subscribeBy { action ->
            val updatedDevices =
                devicesCache.value.firstOrNull { it.scannedData.serialNumber == action.serialNumber }
                    ?.let {
                        it.copy(scannedData = it.scannedData.copy(deviceLost = true))
                    }
            if (updatedDevices != null) {
                // The lost copy is placed first, so it comes ahead of the older entry in the
                // resulting set.
                devicesCache.setDevices(setOf(updatedDevices) + devicesCache.value)
            }
        }.also {
            disposables.add(it)
        }
    }

    private fun startPeriodicRefresh() {
        // The first tick fires after three seconds and then every three seconds; each tick reads
        // one cache snapshot, or an empty set if the store emits nothing.
        Flowable.interval(enqueueIntervalSeconds, TimeUnit.SECONDS)
            .flatMapSingle { devicesCache.observeDevices().first(emptySet()) }
            .observeOn(Schedulers.io())
            .map {
                // Only Initial devices are picked, and their copies switch to Fetching so later
                // ticks skip them while the lookup runs; two Initial devices and one Idle device
                // give two Fetching copies.
                it.filter {
                    it.state is UpdateState.Initial
                }.map {
                    it.copy(state = UpdateState.Fetching)
                }
            }
            .filter { it.isNotEmpty() }
            .let {
                it.subscribeBy(IntervalErrorLogger) {
                    // The Fetching copies are written before either lookup starts, so
                    // fetchFirmwareInfo can later match them against the cache by equality.
                    devicesCache.setDevices((it + devicesCache.value).toSet())
                    fetchFirmwareInfo(it)
                    checkFirmwareUpdates(it)
                }
            }.also {
                disposables.add(it)
            }
    }

    /**
     * Merges one scan batch: unseen devices are added, and known ones get fresh advertising and
     * signal data and stop being marked lost.
     */
    private fun updateFromScan(list: List<ScannedDevice>) {
        val newDevices =
            list.filter { scannedDevice -> devicesCache.value.none { scannedDevice == it.scannedData } }
                .map { scannedDevice ->
                    Device(
                        scannedDevice,
                        UpdateState.Initial
                    )
                }
        // Cached devices whose scannedData equals an entry in the batch are copied with that
        // entry's advertisement flag and signal strength, and deviceLost is cleared; devices
        // missing from the batch are kept by the merge below.
        val updatedDevices =
            devicesCache.value
                .map { device ->
                    list.find { device.scannedData == it }
                        ?.let {
                            device.copy(
                                scannedData = device.scannedData.copy(
                                    advertisementActivated = it.advertisementActivated,
                                    signalStrength = it.signalStrength,
                                    deviceLost = false
                                )
                            )
                        }
                }.filterNotNull()
        // No write happens when the batch neither matches nor adds anything, for example an empty
        // list.
        if (updatedDevices.isNotEmpty() || newDevices.isNotEmpty()) {
            // Updated copies come first, then the old cache, then new devices.
            devicesCache.setDevices((updatedDevices + devicesCache.value + newDevices).toSet())
        }
    }

    /**
     * Returns a copy of the device in a restart state. Fetching, FetchingFailed and Idle become
     * Initial; a Succeeded update becomes Idle with no offered version; a Failed update becomes
     * Idle offering the same version; other update phases and Initial stay as they are.
     */
    private fun updateDeviceState(device: Device): Device {
        val newState = when (device.state) {
            is UpdateState.FetchingFailed, is UpdateState.Idle, is UpdateState.Fetching -> UpdateState.Initial
            is UpdateState.Updating ->
                when (device.state.updateState) {
                    is UpdateState.Updating.UpdatePhase.Succeeded -> UpdateState.Idle(
                        null,
                        availablePTag = isPersisted(
                            device
                        )
                    )
                    is UpdateState.Updating.UpdatePhase.Failed -> UpdateState.Idle(
                        device.state.version,
                        availablePTag = isPersisted(device)
                    )
                    else -> device.state
                }
            UpdateState.Initial -> device.state
        }
        // After a successful update the device reports the firmware that was just installed
        val version = when (device.state) {
            is UpdateState.Updating ->
                when (device.state.updateState) {
                    is UpdateState.Updating.UpdatePhase.Succeeded ->
                        device.state.version
                    else -> null
                }
            else -> null
        }?.let {
            // For a succeeded update, the installed version replaces the firmware fields; version
            // 2.1.7 gives major 2, minor 1 and revision 7.
            device.scannedData.copy(
                firmwareMajor = it.major,
                firmwareMinor = it.minor,
                firmwareRevision = it.patch
            )
        } ?: device.scannedData
        // Battery state is reset to UNKNOWN whatever the state change.
        return device.copy(
            scannedData = version.copy(batteryState = BatteryState.UNKNOWN),
            state = newState
        )
    }

    // The device type is the hex form of the first serial number byte
    private fun serialNumberToString(deviceSerialNumber: SerialNumber) =
        HexFormatter.toHex(deviceSerialNumber.bytes[0])

    /**
     * Looks up available firmware for a batch of Fetching devices and writes each one back as
     * Idle, or as FetchingFailed when both lookups fail.
     */
    private fun fetchFirmwareInfo(list: Collection<Device>) {
        // Sends one packet per device, then submits their serial numbers; the submit result is
        // dropped and the send result carries the version list on.
        firmwareDownloadService.sendCommands(
            "PROD", list.map {
                logger.logAction(
                    it.scannedData.serialNumber,
                    "DeviceScannerRegistry",
                    "Fetching info"
                )
                it.toPacket()
            }
        ).flatMap {
            firmwareDownloadService.submitCommands(list.map { FirmwareSerialNumber(it.scannedData.serialNumber.bytes) })
                .map { _ -> it }
        }.map {
            // Only cache entries still equal to the Fetching copies are updated, so a device that
            // changed after the tick, for example through a scan, is skipped.
            devicesCache.value.filter { it in list }.map { device ->
                val persistentVersion =
                    persistentStorage.loadVersion(
                        device.scannedData.serialNumber.hex
                    ).blockingGet()
                // A missing revision counts as 0.
                val deviceVersion = device.scannedData.firmwareRevision ?: 0
                val availableVersion =
                    it
                        .firstOrNull { it.serialNumber.toHex() == device.scannedData.serialNumber.hex }
                        ?.version
                timber.log.Timber.d("Available version - $availableVersion, $device, $persistentVersion")
                // A version is offered only when its patch is above the device revision: with
                // revision 5, patch 7 is offered, while patch 5 or no version offers nothing.
                val available = if ((availableVersion?.patch ?: 0) <= deviceVersion) null
                else availableVersion
                device.copy(state = UpdateState.Idle(available, availablePTag = isPersisted(device)))
            }
        }.onErrorResumeNext { error: Throwable ->
            Sentry.captureException(error)
            // On any failure the error is reported, then each device is retried alone through the
            // updater's archive lookup with the same patch comparison.
            Flowable.fromIterable(list).flatMap { device ->
                logger.logAction(
                    device.scannedData.serialNumber,
                    "DeviceScannerRegistry",
                    "Failed to fetch info"
                )
                firmwareUpdateService.getFirmwareCommand(
                    FirmwareSerialNumber(
                        device.scannedData.serialNumber.bytes
                    )
                ).map {
                    logger.logAction(
                        device.scannedData.serialNumber,
                        "DeviceScannerRegistry",
                        "Fetch from archive $it , version on device ${device.scannedData.firmwareVersionString()}"
                    )
                    val version = it.availableVersion.version
                    val deviceVersion = device.scannedData.firmwareRevision ?: 0
                    device.copy(
                        state = UpdateState.Idle(
                            if (version.patch <= deviceVersion) null else version,
                            availablePTag = isPersisted(
                                device
                            )
                        )
                    )
                }
                    .onErrorReturn {
                        // If the archive lookup also fails, the device keeps the first error, not
                        // the archive one.
                        device.copy(state = UpdateState.FetchingFailed(error))
                    }
                    .toFlowable()
            }
                .collectInto(arrayListOf<Device>()) { list, e -> list.apply { add(e) } }
        }.subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).also {
            it.subscribeBy {
                devicesCache.setDevices((it + devicesCache.value).toSet())
            }
        }
    }

    /**
     * For devices that report a revision but no major version, asks the repository for full
     * version numbers keyed by device type and revision.
     */
    private fun checkFirmwareUpdates(list: Collection<Device>) {
        list
            .filter { it.scannedData.firmwareMajor == null }
            .mapNotNull {
                // Devices without a revision are dropped; the rest become a pair of the first
                // serial byte in hex and the revision.
                it.scannedData.firmwareRevision?.let { revision ->
                    Pair(FirmwareSerialNumber(it.scannedData.serialNumber.bytes).firstByteHex(), revision)
                }
            }.takeUnless { it.isEmpty() }?.let {
                firmwareDownloadService
                    .checkVersions(it).subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
            }?.also {
                it.subscribeBy(FirmwareInfoErrorLogger) { list ->
                    val updated =
                        devicesCache.value
                            .map {
                                // An info entry matches when its type equals the hex of the
                                // device's first serial byte and its patch equals the device
                                // revision; major and minor are then copied in, and other devices
                                // stay unchanged.
                                val info = list.firstOrNull { info ->
                                    info.type == serialNumberToString(it.scannedData.serialNumber) &&
                                        info.version.patch == it.scannedData.firmwareRevision
                                }
                                info?.let { firmwareInfo ->
                                    it.copy(
                                        scannedData = it.scannedData.copy(
                                            firmwareMajor = firmwareInfo.version.major,
                                            firmwareMinor = firmwareInfo.version.minor
                                        )
                                    )
                                } ?: it
                            }.toSet()
                    // Unlike the other writes, this one replaces the set with the mapped snapshot
                    // instead of merging it with the current value.
                    devicesCache.setDevices(updated)
                }
            }
    }

    /**
     * Tells whether firmware is stored for this serial hex; the answer becomes the availablePTag
     * flag of Idle states.
     */
    private fun isPersisted(device: Device) =
        persistentStorage.hasFirmware(device.scannedData.serialNumber.hex)

    override fun start() {
        bleScannerInteractor.toggleScanning()
    }

    @SuppressLint("CheckResult")
    override fun connect(serialNumber: SerialNumber) {
        // Resets the one device with this serial number through updateDeviceState on the io
        // scheduler; if no device is cached, the failure result is ignored and nothing is written.
        Single.fromCallable {
            devicesCache.value.firstOrNull { it.scannedData.serialNumber == serialNumber }
                ?.let { Result.success(updateDeviceState(it)) }
                ?: Result.failure(IllegalArgumentException("No device found"))
        }.subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
            .also {
                it.subscribeBy {
                    it.getOrNull()?.let {
                        devicesCache.setDevices((setOf(it) + devicesCache.value))
                    }
                }
            }
    }

    @SuppressLint("CheckResult")
    override fun disconnect() {
        // Takes one cache snapshot and resets every device in it, so Idle devices, for example,
        // return to Initial and are fetched again on the next tick.
        devicesCache.observeDevices()
            .firstElement()
            .observeOn(Schedulers.io())
            .map { it.map { device -> updateDeviceState(device) } }
            .also {
                it.subscribeBy {
                    if (it.isNotEmpty()) {
                        devicesCache.setDevices((it + devicesCache.value).toSet())
                    }
                }
            }
    }

    @SuppressLint("CheckResult")
    override fun reset() {
        devicesCache.observeDevices()
            .firstElement()
            .observeOn(Schedulers.io())
            .map {
                // Only FetchingFailed devices are reset, which makes them Initial so the periodic
                // refresh retries them within about three seconds.
                it.filter { device ->
                    device.state is UpdateState.FetchingFailed
                }.map { device -> updateDeviceState(device) }
            }
            .also {
                it.subscribeBy {
                    if (it.isNotEmpty()) {
                        devicesCache.setDevices((it + devicesCache.value).toSet())
                    }
                }
            }
    }

    /**
     * Subscriptions to the scan pipes and the refresh timer start here, and each call adds another
     * set of them to disposables.
     */
    override fun cancel() {
        subscribeToPipes()
        startPeriodicRefresh()
    }

    /**
     * Mirrors the scanner's scanning state.
     */
    override fun observeEnabled(): Flowable<Boolean> = bleScannerInteractor.scanningFlowable
}

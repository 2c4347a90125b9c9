/*
 * Drives a device-details screen for one serial number by subscribing to that device's stream from
 * the registry, mapping each emission into a display wrapper and handing it to the view. The
 * mapping has side effects. An updating state can push a firmware update screen onto the router. A
 * lost device that comes back with an available update starts a new alive query. The alive query
 * is queued as a GET_ALIVE job only while no firmware update job is queued. Its battery level and
 * firmware version are written back through the device writer. The last battery state seen decides
 * what the battery check action does.
 */
package de.ixnora.mifare.ui.devicedetails

import android.app.Activity
import android.os.Bundle
import de.ixnora.mifare.domain.device.JobQueue
import de.ixnora.mifare.domain.device.Job
import de.ixnora.mifare.device.model.isLoqGuardOrPro
import de.ixnora.mifare.device.update.Device
import de.ixnora.mifare.device.update.ScanController
import de.ixnora.mifare.device.update.UpdateListener
import de.ixnora.mifare.device.update.DeviceRegistry
import de.ixnora.mifare.device.update.DeviceWriter
import de.ixnora.mifare.device.update.UpdateState
import de.ixnora.mifare.retry.OperatorSuppressError
import de.ixnora.mifare.service.firmware.FirmwareLogger
import de.ixnora.mifare.service.share.Support
import de.ixnora.mifare.service.storage.DeviceAliasStorage
import de.ixnora.mifare.ui.dialog.EditNameDialogController
import de.ixnora.mifare.ui.mvp.BaseMvpController
import de.ixnora.mifare.ui.mvp.BaseScreenPresenter
import de.ixnora.mifare.ui.mvp.NavigationRouter
import de.ixnora.mifare.ui.deviceinfo.BatteryState
import de.ixnora.mifare.ui.deviceinfo.DeviceInfoWrapper
import de.ixnora.mifare.ui.deviceinfo.DeviceStatus
import de.ixnora.mifare.ui.deviceinfo.fromDevice
import de.ixnora.mifare.ui.firmwareupdate.init.FirmwareUpdateInitScreen
import de.ixnora.mifare.ui.firmwareupdate.FirmwareUpdateProgressController
import device.model.SerialNumber
import app.firmware.update.model.FirmwareVersion
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import kotlin.reflect.KClass
import org.kodein.di.generic.instance
import timber.log.Timber

class DeviceDetailsPresenter(private val serialNumber: SerialNumber) : BaseScreenPresenter<DeviceDetailsView>() {

    private val devicesCache: DeviceRegistry by instance()
    private val devicesCacheWriter: DeviceWriter by instance()
    private val deviceScannerRegistry: ScanController by instance()
    private val deviceUpdateRegistry: UpdateListener by instance()
    private val deviceJobScheduler: JobQueue by instance()
    private val memoryStorage: DeviceAliasStorage by instance()
    private val deviceLogger: FirmwareLogger by instance()

    /**
     * Last battery state seen, set from either the device stream or an alive reply. Only CRITICAL
     * blocks the battery check, so UNKNOWN lets it proceed.
     */
    private var currentState: BatteryState = BatteryState.UNKNOWN

    private val activity: Activity by instance()

    private fun showDeviceStateMessage(
        state: UpdateState.Updating.UpdatePhase
    ) {
        // Reconnecting and NotStarted lead to the update init screen, while RetryRequired,
        // ProvisioningRequired and InProgress lead to the progress screen. Any other phase pushes
        // nothing.
        if (state is UpdateState.Updating.UpdatePhase.Reconnecting ||
            state == UpdateState.Updating.UpdatePhase.NotStarted) {
            router.push(
                FirmwareUpdateInitScreen.create(serialNumber),
                NavigationRouter.AnimationType.HORIZONTAL
            )
        } else if (
            state is UpdateState.Updating.UpdatePhase.RetryRequired ||
            state is UpdateState.Updating.UpdatePhase.ProvisioningRequired ||
            state is UpdateState.Updating.UpdatePhase.InProgress
        ) {
            router.push(
                FirmwareUpdateProgressController.create(serialNumber),
                NavigationRouter.AnimationType.HORIZONTAL
            )
        }
    }

    private fun observeDevices() {
        // The mapping runs, with its navigation side effects, on every emission.
        // distinctUntilChanged then drops wrappers equal to the previous one, so the view is
        // redrawn only when the displayed data changes.
        devicesCache(serialNumber)
            .compose(bindViewInComposer())
            .map { toDeviceWrapper(it) }
            .distinctUntilChanged()
            .subscribeBy(
                onError = { view?.showLoadError() },
                onNext = {
                    currentState = it.batteryState
                    Timber.d("Device details $it")
                    view?.showDevice(it)
                }
            )
    }

    override fun onAttach(view: DeviceDetailsView) {
        super.onAttach(view)
        observeDevices()
        // Runs after the subscription is in place, so a battery state written back by the alive
        // query reaches the view through the stream.
        checkDeviceAlive()
        onAttachFinished()
    }

    private fun toDeviceWrapper(device: Device): DeviceInfoWrapper {
        // The alias is read again on each emission, so a renamed device shows its new name on the
        // next update.
        val shortName = memoryStorage.getAlias(serialNumber)
        return when (val state = device.state) {
            is UpdateState.Initial, is UpdateState.Fetching -> {
                device.scannedData.fromDevice(
                    alias = shortName,
                    deviceStatus = DeviceStatus.FETCHING
                )
            }
            is UpdateState.FetchingFailed -> {
                device.scannedData.fromDevice(
                    alias = shortName,
                    deviceStatus = DeviceStatus.FAILED_ON_SERVER,
                    error = state.error
                )
            }
            is UpdateState.Updating -> {
                val status = state.updateState
                // Navigation is skipped for a Failed phase that was canceled, and while the init
                // screen is already on the stack. Without the stack check, repeated emissions
                // during the init flow would push it again.
                if ((status !is UpdateState.Updating.UpdatePhase.Failed || !status.canceled)
                    && !router.hasController(FirmwareUpdateInitScreen::class)
                ) {
                    showDeviceStateMessage(status)
                }
                // Positional arguments are the alias, the status and the target version string.
                device.scannedData.fromDevice(shortName, DeviceStatus.FW_OUTDATED, state.version.toString())
            }
            is UpdateState.Idle -> {
                val status = when {
                    // A lost device takes priority over an available update, and the flag records
                    // the loss for the return case below.
                    device.scannedData.deviceLost -> {
                        wasDeviceLost = true
                        DeviceStatus.DEVICE_LOST
                    }
                    state.availableUpdate != null -> {
                        // The device came back after being lost, so query its battery state again
                        if (wasDeviceLost) {
                            // Resetting before the query means the query fires once per
                            // lost-and-returned cycle. A device that returns with no available
                            // update leaves the flag set.
                            wasDeviceLost = false
                            checkDeviceAlive()
                        }
                        DeviceStatus.FW_OUTDATED
                    }
                    else -> {
                        DeviceStatus.FW_UP_TO_DATE
                    }
                }
                device.scannedData.fromDevice(
                    shortName,
                    status,
                    state.availableUpdate?.toString(),
                    state.availablePTag,
                    memoryStorage.isProvisioned(serialNumber)
                )
            }
        }
    }

    /**
     * A fetch counts as settled when the state is Idle or FetchingFailed, whether it succeeded or
     * failed.
     */
    private fun isFetchFinishedOrFailed(device: Device) =
        device.state is UpdateState.Idle || device.state is UpdateState.FetchingFailed

    /**
     * Set when an Idle device is reported lost and cleared only when it reappears with an
     * available update.
     */
    private var wasDeviceLost = false

    private fun notifyDeviceRefreshed(device: Device) {
        view?.showRefreshed()
    }

    fun observeFetchFailures() {
        // Starts a scanner connection, then waits for the first emission with a settled fetch.
        // Errors are passed through OperatorSuppressError, and the view is notified on the main
        // thread. An alive query is attempted as well.
        deviceScannerRegistry.connect(serialNumber)
        devicesCache(serialNumber).filter { device ->
            isFetchFinishedOrFailed(device)
        }.lift(OperatorSuppressError(null)).firstElement().observeOn(AndroidSchedulers.mainThread()).subscribe {
            notifyDeviceRefreshed(it)
        }
        checkDeviceAlive()
    }

    fun resendDeviceState() {
        // requireNotNull throws IllegalArgumentException if the registry's current list has no
        // device with this serial number.
        val device = requireNotNull(devicesCache.value.firstOrNull { it.scannedData.serialNumber == serialNumber })
        // Forces the device into an Updating state at the ProvisioningRequired phase, using the
        // version parsed from the scanned firmware string.
        devicesCacheWriter.updateDevice(
            device.copy(
                state = UpdateState.Updating(
                    FirmwareVersion.parse(device.scannedData.firmwareVersionString()),
                    "",
                    device.scannedData.serialNumber,
                    device.scannedData.facilityType,
                    UpdateState.Updating.UpdatePhase.ProvisioningRequired(1)
                )
            )
        )
        // Pushes the progress screen directly rather than waiting for the stream mapping to react
        // to the new state.
        router.push(
            FirmwareUpdateProgressController.create(serialNumber),
            NavigationRouter.AnimationType.HORIZONTAL
        )
    }

    fun onBatteryCheck() {
        // Anything other than CRITICAL shows the hint and reports the device as lost to the update
        // listener. CRITICAL only shows a warning.
        if (currentState != BatteryState.CRITICAL) {
            view?.showFirmwareUpdateHint()
            deviceUpdateRegistry.onDeviceLost(serialNumber)
        } else {
            view?.showCriticalWarning()
        }
    }

    override fun onResult(controller: KClass<out BaseMvpController<*, *>>, result: Bundle, tag: String?) {
        super.onResult(controller, result, tag)
        // Only the edit-name dialog's result is handled, by re-reading the stored alias.
        if (controller == EditNameDialogController::class) {
            val shortName = memoryStorage.getAlias(serialNumber)
            view?.showDeviceName(shortName)
        }
    }

    private fun checkDeviceAlive() {
        // The whole check is skipped while any UPDATE_FIRMWARE job is queued.
        if (deviceJobScheduler.getJobs(Job.JobType.UPDATE_FIRMWARE).isEmpty()) {
            val device = devicesCache.value.firstOrNull { it.scannedData.serialNumber == serialNumber }?.scannedData
            // Applies only to LoqGuard or Pro devices that are not lost and whose battery state is
            // still UNKNOWN. Once the state is known, later calls queue nothing.
            if (device != null && device.supportedDeviceType.isLoqGuardOrPro() && device.batteryState == BatteryState.UNKNOWN && device.deviceLost.not()) {
                deviceJobScheduler.enqueue(serialNumber, Job.JobType.GET_ALIVE)
                    .toSingle()
                    .compose(bindViewInComposer())
                    .subscribeBy(
                        onError = { Timber.e("Failed to fetch battery info") },
                        onSuccess = { job ->
                            job.aliveState?.let { aliveState ->
                                aliveState.aliveDeviceInfo?.let {
                                    // The warn level code from the alive reply becomes the battery
                                    // state used by onBatteryCheck and stored on the device.
                                    currentState = BatteryState.fromCode(it.batteryWarnLevel)
                                    updateDeviceStatus(currentState, it.fwVersionMajor, it.fwVersionMinor)
                                }
                            }
                        }
                    )
            }
        }
    }

    private fun updateDeviceStatus(state: BatteryState, major: Int, minor: Int) {
        // Does nothing if the device is no longer in the registry's current list.
        devicesCache.value.firstOrNull { it.scannedData.serialNumber == serialNumber }?.let {
            devicesCacheWriter.updateDevice(
                it.copy(
                    scannedData = it.scannedData.copy(firmwareMajor = major, firmwareMinor = minor, batteryState = state)
                )
            )
        }
    }

    @Throws(IllegalAccessException::class)
    fun exportDevice() {
        // first throws NoSuchElementException if the device is absent. The device's string form is
        // logged before the log file is mailed.
        val device = devicesCache.value.first { it.scannedData.serialNumber == serialNumber }
        deviceLogger.logAction(serialNumber, "Export", device.toString())
        Support.sendMail(activity, deviceLogger.getSerialUri(serialNumber), "text/plain")
    }

    private fun onAttachFinished() {

    }

    fun showEditNameDialog() {
        // The result of the dialog comes back through onResult.
        router.pushDialog(EditNameDialogController.create(serialNumber), view)
    }
}

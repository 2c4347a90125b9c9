/*
 * Drives the firmware update progress screen for one serial number by turning device registry
 * emissions into view calls and navigation. attachView subscribes to the registry stream and keeps
 * only the device with this serial. Each Updating phase then either updates the view or replaces
 * the screen. Any other device state rebuilds the backstack back to the device details. The shared
 * disposable is created in observeDevices and disposed on the Initializing, Failed and Succeeded
 * phases, so it must not be read before attachView has run.
 */
package de.ixnora.mifare.ui.firmwareupdate

import com.bluelinelabs.conductor.RouterTransaction
import device.model.SerialNumber
import de.ixnora.mifare.device.update.Device
import de.ixnora.mifare.device.update.UpdateListener
import de.ixnora.mifare.device.update.DeviceRegistry
import de.ixnora.mifare.device.update.UpdateState
import de.ixnora.mifare.service.firmware.FirmwareLogger
import de.ixnora.mifare.service.storage.DeviceAliasStorage
import de.ixnora.mifare.ui.deviceinfo.DeviceStatus
import de.ixnora.mifare.ui.deviceinfo.fromDeviceWrapper
import de.ixnora.mifare.ui.devicedetails.DeviceDetailsFragment
import de.ixnora.mifare.ui.firmware.failed.FwUpdateFailedFragment
import de.ixnora.mifare.ui.firmwareupdate.init.FirmwareUpdateInitScreen
import de.ixnora.mifare.ui.mvp.BaseMvpController
import de.ixnora.mifare.ui.mvp.BaseScreenPresenter
import de.ixnora.mifare.ui.mvp.NavigationRouter
import de.ixnora.mifare.ui.mvp.createTransaction
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import org.kodein.di.generic.instance

class FirmwareUpdatePresenter(private val serialNumber: SerialNumber) :
    BaseScreenPresenter<FirmwareUpdateView>() {

    /**
     * These four dependencies are resolved through Kodein's instance() delegate rather than passed
     * in through the constructor.
     */
    private val devicesCache: DeviceRegistry by instance()
    private val aliasStorage: DeviceAliasStorage by instance()
    private val deviceUpdateRegistry: UpdateListener by instance()
    private val firmwareUpdateLogger: FirmwareLogger by instance()

    /**
     * Assigned only by observeDevices; reading it before attachView throws
     * UninitializedPropertyAccessException.
     */
    lateinit var disposable: Disposable

    override fun attachView(view: FirmwareUpdateView) {
        super.attachView(view)
        // The subscription starts before the log entry, so the log only records a screen that is
        // already listening for updates.
        observeDevices()
        firmwareUpdateLogger.logAction(serialNumber, TAG_NAVIGATION, "FirmwareUpdateInProgress screen opened")
    }

    /**
     * Called from the toolbar stop item. It only notifies the listener with the serial and does
     * not navigate; the screen changes only when the stream later emits a new phase, such as
     * Failed with canceled set.
     */
    fun cancelUpdate() {
        deviceUpdateRegistry.onDeviceUpdated(serialNumber)
    }

    fun onDoneClicked() {
        rebuildBackstack()
    }

    override fun handlesBackPress(): Boolean {
        // Always returns true, so back presses are consumed here. lastOrNull() yields null
        // if only update-flow controllers are in the backstack.
        router.backstack
            .mapNotNull { it.controller() as? BaseMvpController<*, *> }
            .lastOrNull { it !is DeviceDetailsFragment && it !is FirmwareUpdateInitScreen && it !is FirmwareUpdateProgressController }
            ?.let {
                router.hasControllerOfClass(it::class.java)
            }
        return true
    }

    private fun observeDevices() {
        // The filter drops any emission whose set lacks this serial, so the screen stays as it is
        // while the device is absent, and the map below always finds a match.
        disposable = devicesCache.observeDevices()
            .filter { hasDeviceWithSerial(it) }
            .map { findDeviceWithSerial(it) }
            .compose(bindViewInComposer())
            .subscribeBy(onNext = { device ->
                val state = device.state
                if (state is UpdateState.Updating) {
                    // Copied into a local val so the when branches can smart-cast it to each phase
                    // subtype and read fields such as progress or canceled.
                    val upd = state.updateState
                    // Device info is refreshed on every Updating emission before the phase is
                    // handled, always with FW_OUTDATED status and the version from the state.
                    view?.showDeviceInfo(
                        device.fromDeviceWrapper(
                            aliasStorage.getAlias(serialNumber),
                            DeviceStatus.FW_OUTDATED,
                            state.version,
                        )
                    )
                    when (upd) {
                        UpdateState.Updating.UpdatePhase.Initializing -> {
                            // Disposed before navigating so later emissions cannot act on a screen
                            // that has already been replaced; the Initializing phase leads to the
                            // provisioning-failed screen.
                            disposable.dispose()
                            showProvisionFailed()
                        }

                        is UpdateState.Updating.UpdatePhase.InProgress -> {
                            view?.showProgress(upd.progress)
                        }

                        is UpdateState.Updating.UpdatePhase.ProvisioningRequired -> {
                            view?.showProvisioning()
                        }

                        is UpdateState.Updating.UpdatePhase.Failed -> {
                            disposable.dispose()
                            // A canceled failure returns to the device details, while any other
                            // failure opens the failure screen.
                            if (upd.canceled) {
                                rebuildBackstack()
                            } else {
                                showFirmwareUpdateFailed()
                            }
                        }

                        UpdateState.Updating.UpdatePhase.NotStarted -> {
                            // Without this guard, each repeated NotStarted emission would reset
                            // the root to a new init screen.
                            if (!router.hasControllerOfClass(FirmwareUpdateInitScreen::class.java)) {
                                router.setRootController(FirmwareUpdateInitScreen.create(serialNumber));
                            }
                        }

                        is UpdateState.Updating.UpdatePhase.RetryRequired -> view?.showRetry()
                        is UpdateState.Updating.UpdatePhase.Reconnecting -> view?.showConnecting()
                        is UpdateState.Updating.UpdatePhase.Succeeded -> {
                            // Succeeded is terminal here, so no later phase can hide the success
                            // view; its done button leads to onDoneClicked.
                            disposable.dispose()
                            firmwareUpdateLogger.logAction(serialNumber, TAG_NAVIGATION, "FirmwareUpdateSucceed screen opened")
                            view?.showSuccess(state.version.toString(), upd.wasProvisioned)
                        }
                        is UpdateState.Updating.UpdatePhase.Waiting,
                        UpdateState.Updating.UpdatePhase.Completed -> Unit
                    }
                } else {
                    // Any non-Updating state leaves the update flow. The subscription is not
                    // disposed in this branch.
                    rebuildBackstack()
                }
            })
    }

    /**
     * Matches by equality of SerialNumber against the serial passed to the constructor.
     */
    private fun hasDeviceWithSerial(devices: Set<Device>): Boolean =
        devices.any { it.scannedData.serialNumber == serialNumber }

    /**
     * The !! cannot fail in observeDevices because hasDeviceWithSerial filtered the same set
     * first.
     */
    private fun findDeviceWithSerial(devices: Set<Device>): Device =
        devices.find { it.scannedData.serialNumber == serialNumber }!!

    // Removes the update flow screens and puts the device details on top.
    private fun rebuildBackstack() {
        // Any existing DeviceDetailsFragment is dropped as well, so exactly one new one ends up on
        // top. For example, [List, DeviceDetails, Init, Progress] becomes [List,
        // DeviceDetails(new)].
        val backstack: List<RouterTransaction> = router.backstack
            .asSequence()
            .filter { it.controller() !is FirmwareUpdateInitScreen }
            .filter { it.controller() !is FirmwareUpdateProgressController }
            .filter { it.controller() !is FwUpdateFailedFragment }
            .filter { it.controller() !is DeviceDetailsFragment }
            .plus(DeviceDetailsFragment.create(serialNumber).createTransaction())
            .toList()

        router.setBackstack(backstack, NavigationRouter.AnimationType.VERTICAL)
    }

    private fun showFirmwareUpdateFailed() {
        firmwareUpdateLogger.logAction(serialNumber, TAG_NAVIGATION, "FirmwareUpdateFailed screen opened")
        // The failed screen is set as root, and the update screens are not kept beneath it.
        router.setRootController(FwUpdateFailedFragment.newInstance(serialNumber))
    }

    private fun showProvisionFailed() {
        firmwareUpdateLogger.logAction(serialNumber, TAG_NAVIGATION, "ProvisionFailed screen opened")
        // Same failure controller as above, but created through its provisioning variant.
        router.setRootController(FwUpdateFailedFragment.newProvisioningFailedInstance(serialNumber))
    }

    companion object {
        /**
         * Shared tag for every navigation log entry written by this presenter.
         */
        private const val TAG_NAVIGATION = "Navigation"
    }
}

/*
 * Drives the firmware update start screen for one device serial number: on attach it shows the
 * hint, subscribes twice to the registry's stream of device sets, and logs that the screen opened.
 * One subscription fills in facility and device info once, from the first emitted set. The other
 * follows the device's update state and moves to the progress screen, the failure screen or back,
 * disposing itself once it has navigated. stopUpdate passes the serial number to the update
 * listener.
 */
package de.ixnora.mifare.ui.firmwareupdate.init

import de.ixnora.mifare.device.update.Device
import de.ixnora.mifare.device.update.UpdateListener
import de.ixnora.mifare.device.update.DeviceRegistry
import de.ixnora.mifare.device.update.UpdateState
import de.ixnora.mifare.service.firmware.FirmwareLogger
import de.ixnora.mifare.ui.mvp.BaseMvpController
import de.ixnora.mifare.ui.mvp.BaseScreenPresenter
import de.ixnora.mifare.ui.mvp.NavigationRouter
import de.ixnora.mifare.ui.devicedetails.DeviceDetailsFragment
import de.ixnora.mifare.ui.firmware.failed.FwUpdateFailedFragment
import de.ixnora.mifare.ui.firmwareupdate.FirmwareUpdateProgressController
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import org.kodein.di.generic.instance
import timber.log.Timber
import device.model.SerialNumber

internal class FirmwareUpdateInitPresenter(
    private val serialNumber: SerialNumber
) : BaseScreenPresenter<FirmwareUpdateInitView>() {

    /**
     * Source of device sets; both subscriptions read its observeDevices stream and pick the device
     * whose scanned serial number equals serialNumber.
     */
    private val devicesCache: DeviceRegistry by instance()

    private val deviceUpdateRegistry: UpdateListener by instance()

    private val firmwareUpdateLogger: FirmwareLogger by instance()

    /**
     * Holds the status subscription so that its own onNext can dispose it after the first state
     * that navigates; assigned in observeDeviceStatus.
     */
    lateinit var disposable: Disposable

    override fun attachView(view: FirmwareUpdateInitView) {
        super.attachView(view)
        view.showHint()
        observeDeviceStatus()
        observeDevices()
        firmwareUpdateLogger.logAction(serialNumber, "Navigation", "FirmwareUpdateInit screen opened")
    }

    /**
     * Only the first emitted set is used: if that set lacks the device, the error from findDevice
     * ends the stream with just a log line, and the info fields stay empty even if the device
     * appears later.
     */
    private fun observeDevices() {
        devicesCache.observeDevices()
            .flatMap(::findDevice)
            .firstOrError()
            .compose(bindViewInComposer())
            .subscribeBy(
                onError = { Timber.e("Failed to get device") },
                onSuccess = {
                    view?.showFacilityInfo(it.scannedData.facilityType, it.scannedData.supportedDeviceType)
                    view?.showDeviceInfo(it.scannedData.serialNumber, it.scannedData.batteryState)
                }
            )
    }

    /**
     * Turns a missing device into an error rather than an empty stream, so firstOrError fails at
     * once instead of waiting for a later set.
     */
    private fun findDevice(devices: Set<Device>): Flowable<Device> {
        val device = devices.firstOrNull { it.scannedData.serialNumber == serialNumber }
        return device?.let { Flowable.just(it) }
            ?: Flowable.error(IllegalStateException("Device serialNumber is invalid"))
    }

    private fun observeDeviceStatus() {
        // Sets without the device are skipped. Updating with InProgress, Succeeded or
        // RetryRequired opens the progress screen. Failed opens the failure screen, or leaves the
        // screen if the update was canceled. Other Updating phases keep waiting, and any state
        // that is not Updating leaves through handlesBackPress.
        disposable = devicesCache.observeDevices()
            .filter(::hasDevice)
            .map(::selectDevice)
            .compose(bindViewInComposer())
            .subscribeBy(onNext = { device ->
                when (val state = device.state) {
                    is UpdateState.Updating -> when (val phase = state.updateState) {
                        is UpdateState.Updating.UpdatePhase.InProgress,
                        is UpdateState.Updating.UpdatePhase.Succeeded,
                        is UpdateState.Updating.UpdatePhase.RetryRequired -> {
                            // Disposing first keeps later state emissions from pushing the screen
                            // again.
                            disposable.dispose()
                            // Avoids stacking a second progress screen when one is already on top.
                            if (router.topController !is FirmwareUpdateProgressController) {
                                router.push(
                                    FirmwareUpdateProgressController.create(serialNumber = serialNumber),
                                    NavigationRouter.AnimationType.VERTICAL
                                )
                            }
                        }
                        is UpdateState.Updating.UpdatePhase.Failed -> {
                            disposable.dispose()
                            if (phase.canceled) {
                                // For a canceled update this looks for the newest device details
                                // controller in the back stack; when there is none it falls back
                                // to handlesBackPress.
                                router.backstack.mapNotNull { it.controller() as? BaseMvpController<*, *> }
                                    .lastOrNull { it is DeviceDetailsFragment }
                                    ?.let {
                                        router.hasControllerOfClass(it::class.java)
                                    } ?: handlesBackPress()
                            } else {
                                router.push(
                                    FwUpdateFailedFragment.newInstance(serialNumber = serialNumber),
                                    NavigationRouter.AnimationType.HORIZONTAL
                                )
                            }
                        }
                        else -> {
                            /* Continue waiting */
                        }
                    }
                    else -> handlesBackPress()
                }
            })
    }

    /**
     * Uses the same predicate as selectDevice, so after this filter the non-null assertion in
     * selectDevice cannot fail.
     */
    private fun hasDevice(devices: Set<Device>) = devices.any { it.scannedData.serialNumber == serialNumber }

    private fun selectDevice(devices: Set<Device>) = devices.firstOrNull { it.scannedData.serialNumber == serialNumber }!!

    /**
     * Bound to the toolbar's stop menu item; passes this screen's serial number to the update
     * listener.
     */
    fun stopUpdate() {
        deviceUpdateRegistry.onDeviceUpdated(serialNumber = serialNumber)
    }

    override fun handlesBackPress(): Boolean {
        // Finds the newest controller that is neither device details nor this screen; if there
        // is none, nothing is popped.
        router.backstack.mapNotNull { it.controller() as? BaseMvpController<*, *> }
            .reversed()
            .firstOrNull { !(it is DeviceDetailsFragment || it is FirmwareUpdateInitScreen) }
            ?.let { router.hasControllerOfClass(it::class.java) }
        // Reports the back press as consumed whether or not a controller was found.
        return true
    }
}

/*
 * Drives the failed-update screen for one serial number. While attached, it watches the device
 * registry, passes the matching device to the view, and pushes the init or progress screen when
 * that device's state becomes Updating. Toolbar navigation and back press call dismiss, which
 * reconnects through the scan controller unless the screen is for provisioning. The retry button
 * calls retryUpdate, which either moves to the progress screen or reports the device lost.
 */
package de.ixnora.mifare.ui.firmware.failed

import de.ixnora.mifare.domain.device.Job
import de.ixnora.mifare.domain.device.JobQueue
import de.ixnora.mifare.domain.device.findJob
import de.ixnora.mifare.device.update.DeviceRegistry
import de.ixnora.mifare.device.update.UpdateState as DeviceUpdateState
import de.ixnora.mifare.device.update.ScanController
import de.ixnora.mifare.device.update.UpdateListener
import de.ixnora.mifare.service.storage.DeviceAliasStorage
import de.ixnora.mifare.ui.mvp.BaseScreenPresenter
import de.ixnora.mifare.ui.mvp.NavigationRouter
import de.ixnora.mifare.ui.devicedetails.DeviceDetailsFragment
import de.ixnora.mifare.ui.deviceinfo.DeviceStatus
import de.ixnora.mifare.ui.deviceinfo.fromDevice
import de.ixnora.mifare.ui.discovery.ScanDevicesFragment
import de.ixnora.mifare.ui.firmwareupdate.init.FirmwareUpdateInitScreen
import de.ixnora.mifare.ui.firmwareupdate.FirmwareUpdateProgressController
import io.reactivex.rxkotlin.subscribeBy
import org.kodein.di.generic.instance
import device.model.SerialNumber

class FwUpdateFailedPresenter(
        val serialNumber: SerialNumber,
        val isProvisioning: Boolean
) : BaseScreenPresenter<FwUpdateFailedView>() {

    /**
     * Each collaborator is resolved lazily from the Kodein container on first use.
     */
    private val devicesCache: DeviceRegistry by instance()
    private val deviceJobScheduler: JobQueue by instance()
    private val deviceScanRegistry: ScanController by instance()
    private val deviceUpdateRegistry: UpdateListener by instance()
    private val deviceAliasStorage: DeviceAliasStorage by instance()

    override fun onAttach(view: FwUpdateFailedView) {
        super.onAttach(view)
        // Emissions without this serial number are dropped, so the find that follows always
        // matches and the !! does not throw. The label prefers the target version while updating.
        // When the state is idle, it uses the offered update and falls back to the firmware
        // version in the scanned data; for example, Idle with no available update shows the
        // scanned version string. Any other state shows an empty label.
        devicesCache.observeDevices()
                .filter { it.any { device -> device.scannedData.serialNumber == serialNumber } }
                .map { it.find { device -> device.scannedData.serialNumber == serialNumber }!! }
                .compose(bindViewInComposer())
                .subscribeBy(onNext = {
                    val firmwareName = when (val state = it.state) {
                        is DeviceUpdateState.Updating -> state.version.toString()
                        is DeviceUpdateState.Idle -> state.availableUpdate?.toString() ?: it.scannedData.firmwareVersionString()
                        else -> ""
                    }
                    val deviceInfoWrapper = it.scannedData.fromDevice(
                            alias = deviceAliasStorage.getAlias(serialNumber),
                            deviceStatus = DeviceStatus.FW_OUTDATED
                    ).copy(firmwareVersion = firmwareName)
                    view.showDevice(deviceInfoWrapper)
                    if (it.state is DeviceUpdateState.Updating) {
                        // Every emission in an Updating state navigates again: NotStarted and
                        // Reconnecting go to the init screen, RetryRequired and InProgress go to
                        // the progress screen, and other phases leave this screen showing.
                        when (it.state.updateState) {
                            is DeviceUpdateState.Updating.UpdatePhase.NotStarted,
                            is DeviceUpdateState.Updating.UpdatePhase.Reconnecting -> router.push(
                                    controller = FirmwareUpdateInitScreen.create(serialNumber),
                                    animationType = NavigationRouter.AnimationType.HORIZONTAL)
                            is DeviceUpdateState.Updating.UpdatePhase.RetryRequired,
                            is DeviceUpdateState.Updating.UpdatePhase.InProgress -> router.push(
                                    controller = FirmwareUpdateProgressController.create(serialNumber),
                                    animationType = NavigationRouter.AnimationType.HORIZONTAL)
                            else -> {}
                        }
                    }
                })
    }

    /**
     * Back press is always consumed here and handled like the toolbar close.
     */
    override fun handlesBackPress(): Boolean {
        dismiss()
        return true
    }

    fun dismiss() {
        // Provisioning failures skip reconnecting the device.
        if (!isProvisioning) {
            deviceScanRegistry.connect(serialNumber)
        }
        // the scan screen is only tried when device details are not found
        if (!router.hasControllerOfClass(DeviceDetailsFragment::class.java)) {
            router.hasControllerOfClass(ScanDevicesFragment::class.java)
        }
    }

    fun retryUpdate() {
        val device = devicesCache.value.find { it.scannedData.serialNumber == serialNumber }
        // Retry does nothing when the device is not cached or has no supported type.
        val deviceType = device?.scannedData?.supportedDeviceType ?: return
        val deviceJob = deviceJobScheduler.findJob(serialNumber, Job.JobType.UPDATE_FIRMWARE)
        // With a queued UPDATE_FIRMWARE job, the progress screen becomes the new root and the
        // existing stack is dropped; without a job, the device is reported lost to the update
        // listener.
        if (deviceJob != null) {
            router.setRootController(FirmwareUpdateProgressController.create(serialNumber))
        } else {
            deviceUpdateRegistry.onDeviceLost(serialNumber)
        }
    }
}

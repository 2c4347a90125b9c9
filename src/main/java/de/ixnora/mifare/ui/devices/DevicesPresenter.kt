/*
 * Drives the devices screen. When a view attaches, it clears two notifications, subscribes to the
 * device registry and sends the view a sorted list of items for the devices that are updating. The
 * first list that holds a Started item opens the action-required dialog. Taps on an item route to
 * a details, init, progress or failure screen based on the item's display state. The stop and
 * update calls are forwarded to the update listener.
 */
package de.ixnora.mifare.ui.devices

import de.ixnora.mifare.device.model.DevicePairingState
import de.ixnora.mifare.device.update.UpdateListener
import de.ixnora.mifare.device.update.DeviceRegistry
import de.ixnora.mifare.device.update.UpdateState
import de.ixnora.mifare.service.NotificationHelper
import de.ixnora.mifare.ui.mvp.BaseScreenPresenter
import de.ixnora.mifare.ui.mvp.NavigationRouter
import de.ixnora.mifare.ui.devicedetails.DeviceDetailsFragment
import de.ixnora.mifare.ui.devices.updateaction.UpdateActionRequiredScreen
import de.ixnora.mifare.ui.firmware.failed.FwUpdateFailedFragment
import de.ixnora.mifare.ui.firmwareupdate.init.FirmwareUpdateInitScreen
import de.ixnora.mifare.ui.firmwareupdate.FirmwareUpdateProgressController
import io.reactivex.rxkotlin.subscribeBy
import org.kodein.di.generic.instance
import device.model.SerialNumber
import timber.log.Timber

class DevicesPresenter : BaseScreenPresenter<DevicesView>() {

    private val devicesCache: DeviceRegistry by instance()

    private val updateRegistry: UpdateListener by instance()

    private val notificationAdapter: NotificationHelper by instance()

    /**
     * Set once and never reset here, so the dialog opens at most once for the life of this
     * presenter, even if the view attaches again.
     */
    private var autoOpened = false

    override fun attachView(view: DevicesView) {
        super.attachView(view)
        observeDevices()
    }

    private fun observeDevices() {
        // Dismiss the pending update notifications while the list is shown
        notificationAdapter.cancel(69344)
        notificationAdapter.cancel(69345)

        // Only devices in the Updating state reach the list. The list is delivered on the main
        // thread, and the stream ends when the view detaches.
        devicesCache.observeDevices()
            .map { devices ->
                devices.filter { it.state is UpdateState.Updating }
            }
            .compose(bindViewInComposer())
            .map { devices ->
                devices.mapNotNull { device ->
                    val updatingState = device.state as? UpdateState.Updating ?: return@mapNotNull null
                    // The earlier filter already kept only Updating devices, so the safe cast only
                    // guards the type and each kept device yields one item. sortedBy is stable, so
                    // items with equal stateCode keep the registry's order.
                    updatingState.toDeviceItem()
                }.sortedBy { it.state.stateCode }
            }
            .subscribeBy(
                onError = { Timber.e(it, "Unexpected exception") },
                onNext = { devices ->
                    Timber.d("Devices updated: $devices")
                    val startedItem = devices.firstOrNull {
                        // Picks the earliest Started item after sorting. If there is none, no
                        // dialog opens on this emission.
                        it.state is UpdateDeviceWrapper.UpdateState.Started
                    }
                    // The action-required dialog is opened automatically only once
                    if (!autoOpened && startedItem != null) {
                        autoOpened = true
                        // The flag is set before the push, and the dialog is pushed before the
                        // list reaches the view.
                        showPairingDialog(startedItem)
                    }
                    view?.showDevices(devices)
                }
            )
    }

    /**
     * The paired variant is used only when facilityType equals DevicePairingState.PAIRED. Any
     * other value gives the wake-up variant.
     */
    fun showPairingDialog(item: UpdateDeviceWrapper) {
        router.pushDialog(
            UpdateActionRequiredScreen.newInstance(item.facilityType == DevicePairingState.PAIRED),
            view
        )
    }

    fun showItemDetails(item: UpdateDeviceWrapper) {
        // Waiting and ProvisioningRequired open device details and Started opens the init screen.
        // Retry, InProgress and Succeeded open the progress screen, and Failed opens the failure
        // screen.
        val controller =
            when (item.state) {
                UpdateDeviceWrapper.UpdateState.Waiting,
                UpdateDeviceWrapper.UpdateState.ProvisioningRequired -> DeviceDetailsFragment.create(
                    item.serialNumber
                )
                UpdateDeviceWrapper.UpdateState.Started -> FirmwareUpdateInitScreen.create(
                    item.serialNumber
                )
                UpdateDeviceWrapper.UpdateState.Retry,
                is UpdateDeviceWrapper.UpdateState.InProgress,
                is UpdateDeviceWrapper.UpdateState.Succeeded -> FirmwareUpdateProgressController.create(
                    item.serialNumber
                )
                UpdateDeviceWrapper.UpdateState.Failed -> FwUpdateFailedFragment.newInstance(
                    item.serialNumber
                )
            }
        router.push(
            controller = controller,
            animationType = NavigationRouter.AnimationType.NO
        )
    }

    fun startUpdate() {
        // The listener is told to stop before this screen is popped.
        updateRegistry.onStop()
        popScreen()
    }

    fun updateDevice(serialNumber: SerialNumber) {
        // Forwards the serial number to the update listener unchanged.
        updateRegistry.onDeviceUpdated(serialNumber)
    }
}

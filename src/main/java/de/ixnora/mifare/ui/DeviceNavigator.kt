/*
 * While attached, this listens to the connection reader's alive events and keeps only the NFC
 * ones. Each event's device info is merged into the device store, and a details screen for that
 * serial number is then pushed on the main thread. attach keeps the router, wraps it in a
 * RouterNavigator and starts the subscription. detach only disposes the subscription, so nothing
 * is pushed until the next attach.
 */
package de.ixnora.mifare.ui

import app.device.session.DeviceSession
import device.model.SerialNumber
import com.bluelinelabs.conductor.Router
import de.ixnora.android.device.ble.scanner.ProtocolType
import de.ixnora.mifare.domain.device.ConnectionReader
import de.ixnora.mifare.device.model.DeviceAliveState
import de.ixnora.mifare.device.model.DeviceInfo
import de.ixnora.mifare.device.model.DevicePairingState
import de.ixnora.mifare.device.model.ScannedDevice
import de.ixnora.mifare.device.update.Device
import de.ixnora.mifare.device.update.DeviceStore
import de.ixnora.mifare.device.update.UpdateState
import de.ixnora.mifare.ui.mvp.NavigationRouter
import de.ixnora.mifare.ui.mvp.RouterNavigator
import de.ixnora.mifare.ui.devicedetails.DeviceDetailsFragment
import de.ixnora.mifare.ui.deviceinfo.BatteryState
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import java.util.Date
import timber.log.Timber

class DeviceNavigator(
    private val deviceConnectionMonitor: ConnectionReader,
    private val devicesCache: DeviceStore
) {

    private var router: Router? = null

    private var disposable: Disposable? = null

    /**
     * Wraps the router of the last attach, so a relaunched activity gets its own router.
     */
    private var deviceDialogController: NavigationRouter? = null

    fun attach(router: Router) {
        this.router = router
        deviceDialogController = RouterNavigator(router)
        // The filter and both map steps run on whatever thread observeAlive emits on, so the store
        // write happens before the switch to the main thread. Only the push in the subscriber runs
        // on the main thread.
        val deviceConnectObservable = deviceConnectionMonitor.observeAlive()
            .filter(::isNfcDevice)
            .map(::getDeviceInfo)
            .map(::upsertDevice)
            .observeOn(AndroidSchedulers.mainThread())
        // Every NFC alive event pushes a new details screen with no animation. An error is logged
        // by ErrorLogger, and per RxJava it also ends the subscription, so no further events are
        // handled until attach is called again.
        disposable = deviceConnectObservable.subscribeBy(onError = ErrorLogger) {
            showDeviceDialog(it.scannedData.serialNumber)
        }
    }

    fun detach() {
        disposable?.dispose()
        // Clearing the reference makes a second detach a no-op.
        disposable = null
    }

    private fun showDeviceDialog(serialNumber: SerialNumber) {
        deviceDialogController?.push(
            DeviceDetailsFragment.create(serialNumber),
            NavigationRouter.AnimationType.NO
        )
    }

    private fun isNfcDevice(it: DeviceAliveState) =
        it.aliveProtocolType == DeviceSession.TransportType.NFC

    private fun getDeviceInfo(it: DeviceAliveState) = it.aliveDeviceInfo

    // Refreshes the cached device with the given info, or caches a new one if it is not known yet
    private fun upsertDevice(deviceInfo: DeviceInfo): Device {
        // A device is matched by serial number, and find returns the first matching entry in the
        // store's current value.
        val storedDevice = devicesCache.value.find { deviceInfo.serialNumber == it.scannedData.serialNumber }
        val device =
            if (storedDevice != null) {
                // For a known device only the firmware major, minor and revision, the scan
                // timestamp and the battery state are refreshed. Every other field of the scanned
                // data, and the device's update state, are kept by copy.
                storedDevice.copy(
                    scannedData = storedDevice.scannedData.copy(
                        firmwareMajor = deviceInfo.fwVersionMajor,
                        firmwareMinor = deviceInfo.fwVersionMinor,
                        firmwareRevision = deviceInfo.fwRevision,
                        scannedTimeStampMillis = Date().time,
                        batteryState = BatteryState.fromCode(deviceInfo.batteryWarnLevel)
                    )
                )
            } else {
                // An unknown device gets fixed defaults: signal strength 0, advertisement off, not
                // lost, DOM protocol type and the Initial update state.
                Device(
                    scannedData = ScannedDevice(
                        serialNumber = deviceInfo.serialNumber,
                        facilityType = DevicePairingState.fromObjectId(deviceInfo.objectId),
                        supportedDeviceType = deviceInfo.deviceType,
                        firmwareMajor = deviceInfo.fwVersionMajor,
                        firmwareMinor = deviceInfo.fwVersionMinor,
                        firmwareRevision = deviceInfo.fwRevision,
                        scannedTimeStampMillis = Date().time,
                        advertisementActivated = false,
                        batteryState = BatteryState.fromCode(deviceInfo.batteryWarnLevel),
                        signalStrength = 0,
                        deviceLost = false,
                        advertisementVersion = ProtocolType.DOM
                    ),
                    state = UpdateState.Initial
                )
            }
        // The store is written before the device is returned, so it already holds the entry when
        // the subscriber pushes the details screen.
        devicesCache.updateDevice(device)
        return device
    }

    /**
     * This is a Function1 object so it can be passed directly as the onError callback of
     * subscribeBy.
     */
    private object ErrorLogger : Function1<Throwable, Unit> {
        override fun invoke(error: Throwable) {
            Timber.e(error)
        }
    }
}

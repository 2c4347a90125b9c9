/*
 * Feeds scanner results and mock data into Janet pipes as device-list and lost-device actions, and
 * keeps a scanning flag in step with Bluetooth and location readiness. The constructor subscribes
 * to every source, so the pipes carry data as soon as the controller exists. Starting and stopping
 * always go through startScan and stopScan, which drive the scanner and publish the flag on
 * scanningFlowable together.
 */
package de.ixnora.mifare.devices

import de.ixnora.mifare.devices.BluetoothStateInteractor.BluetoothState
import de.ixnora.mifare.devices.LocationStateInteractor.LocationState
import de.ixnora.mifare.devices.action.BleDevicesAction
import de.ixnora.mifare.devices.action.DeviceLostAction
import de.ixnora.mifare.devices.action.MockDataAction
import de.ixnora.mifare.service.scan.BleScannerWrapper
import io.janet.ActionPipe
import io.janet.Janet
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

class BleScanController(
    janet: Janet,
    private val bluetoothScanner: BleScannerWrapper,
    private val locationStateInteractor: LocationStateInteractor,
    private val bluetoothStateInteractor: BluetoothStateInteractor
) {
    // Both on one thread, so the registry gets device lists and lost devices in the order the scanner
    // reports them: a list taken before a device was lost, handled after its lost notice, undid the mark.
    val bleDevicesPipe: ActionPipe<BleDevicesAction> =
        janet.createPipe(BleDevicesAction::class.java, Schedulers.single())
    val lostDevicesPipe: ActionPipe<DeviceLostAction> =
        janet.createPipe(DeviceLostAction::class.java, Schedulers.single())
    val mockDataPipe: ActionPipe<MockDataAction> =
        janet.createPipe(MockDataAction::class.java, Schedulers.io())

    /**
     * Starts as true, and late subscribers to scanningFlowable get the latest value first.
     */
    private val scanningSubject = BehaviorSubject.createDefault(true)

    val scanningFlowable: Flowable<Boolean> = scanningSubject.toFlowable(BackpressureStrategy.BUFFER)

    private var autoStartEnabled = true

    // HELPER
    private fun isReady(): Boolean {
        // This is re-read on every call rather than cached, so it reflects both interactors at
        // that moment.
        return bluetoothStateInteractor.getAdapterState() == BluetoothState.ON
                && locationStateInteractor.state == LocationState.READY
    }

    // SCANNING
    private fun startScan() {
        bluetoothScanner.start()
        scanningSubject.onNext(true)
    }

    private fun stopScan() {
        bluetoothScanner.stop()
        scanningSubject.onNext(false)
    }

    // INTERFACE - OBSERVING
    private fun observeSources() {
        // An empty round goes out first, so the registry starts from a known empty list before the
        // scanner reports anything.
        bleDevicesPipe.send(BleDevicesAction(emptyList()))

        bluetoothScanner.observeDevices()
            .subscribeBy(
                onNext = { bleDevicesPipe.send(BleDevicesAction(it)) }
            )

        // Mock data goes on as a scan round, so it takes the same way as scanned devices.
        mockDataPipe.observeSuccess()
            .subscribeBy(
                onNext = { bleDevicesPipe.send(BleDevicesAction(it.result)) }
            )

        bluetoothScanner.observeLostDevices()
            .subscribeBy(
                onNext = {
                    timber.log.Timber.d("Device lost! ${it.serialNumber}")
                    lostDevicesPipe.send(DeviceLostAction(it))
                }
            )

        // if device configuration changes
        Observable.merge<Enum<*>>(
            locationStateInteractor.observeState(),
            bluetoothStateInteractor.observeState()
        )
            .subscribeBy(
                onError = { timber.log.Timber.e(it) },

                onNext = {
                    if (isReady()) {
                        // Both state streams emit their current value on subscribe, so this also
                        // runs at start. Start or stop is called only when the flag differs, so
                        // repeated state events don't restart the scanner.
                        if (scanningSubject.value == false) {
                            startScan()
                        }
                    } else {
                        if (scanningSubject.value == true) {
                            stopScan()
                        }
                    }
                }
            )

    }

    fun pauseScanner() {
        // This only passes the trigger to the scanner wrapper and leaves the scanning flag as it
        // is.
        bluetoothScanner.emitTrigger()
    }

    fun resumeScanning() {
        if (autoStartEnabled && isReady()) {
            startScan()
        } else {
            stopScan()
        }
    }

    fun suspendScanning() {
        // Records whether scanning was on. If it was on, resumeScanning restarts it when ready; if
        // it was off, resumeScanning keeps it stopped.
        autoStartEnabled = scanningSubject.value ?: false
        stopScan()
    }

    fun toggleScanning() {
        // Checks neither readiness nor autoStartEnabled.
        if (scanningSubject.value == true) {
            stopScan()
        } else {
            startScan()
        }
    }


    init {
        observeSources()
    }

}

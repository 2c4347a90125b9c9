/*
 * Publishes the device set as a stream and as a current snapshot, and can watch one device by
 * serial number.
 */
package de.ixnora.mifare.device.update

import io.reactivex.Flowable
import device.model.SerialNumber

interface DeviceRegistry {

    fun observeDevices(): Flowable<Set<Device>>

    val value: Set<Device>

    /**
     * Each emitted set is searched again, and the first set without a matching device fails the
     * whole stream with IllegalStateException.
     */
    operator fun invoke(serialNumber: SerialNumber): Flowable<Device> = observeDevices()
        .flatMap { devices ->
            devices.find { it.scannedData.serialNumber == serialNumber }
                ?.let { Flowable.just(it) }
                ?: Flowable.error(IllegalStateException("Device serialNumber is invalid"))
        }

}

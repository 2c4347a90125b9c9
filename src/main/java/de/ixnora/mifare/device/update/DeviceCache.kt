/*
 * Keeps the current device set in memory in a BehaviorSubject that starts empty, so each new
 * observer first receives the latest set and then every later replacement.
 */
package de.ixnora.mifare.device.update

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.subjects.BehaviorSubject

class DeviceCache : DeviceStore {
    private val devicesSubject = BehaviorSubject.createDefault<Set<Device>>(emptySet())

    override fun observeDevices(): Flowable<Set<Device>> = devicesSubject.toFlowable(BackpressureStrategy.BUFFER)

    override fun setDevices(devices: Set<Device>) {
        devicesSubject.onNext(devices)
    }

    override fun updateDevice(device: Device) {
        // Puts the device first in a new set built from the current one; by the set's equality, an
        // equal device already present is dropped rather than duplicated.
        devicesSubject.onNext(setOf(device) + value)
    }

    override val value: Set<Device>
        get() = devicesSubject.value!!
}

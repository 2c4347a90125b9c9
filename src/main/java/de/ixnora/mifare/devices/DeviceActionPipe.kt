package de.ixnora.mifare.devices

import de.ixnora.android.device.action.DeviceActionWrapper
import io.janet.ActionPipe
import io.reactivex.Single

fun <T> ActionPipe<DeviceActionWrapper<*>>.createPipeWrapper(action: DeviceActionWrapper<T>): Single<DeviceActionWrapper<T>> {
    // Unchecked cast: erasure means T is not verified here, so a mismatch fails only where the
    // action is read.
    return g(action) as Single<DeviceActionWrapper<T>>
}

package de.ixnora.mifare.devices

import app.protocol.TaggedValue as DeviceActionWrapper
import io.janet.ActionPipe
import io.reactivex.Single

/** The wrapped action, as DomActionSender and DeviceFirmwareUpdater read it. */
val <T> DeviceActionWrapper<T>.action: T
    get() = value

fun <T> ActionPipe<DeviceActionWrapper<*>>.createPipeWrapper(action: DeviceActionWrapper<T>): Single<DeviceActionWrapper<T>> {
    // Unchecked cast: erasure means T is not verified here, so a mismatch fails only where the
    // action is read.
    return createObservableResult(action) as Single<DeviceActionWrapper<T>>
}

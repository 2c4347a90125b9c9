/*
 * Sends device-session commands through one Janet instance. startSession opens a connection over
 * NFC and BLE with a master lock carrying no keys. sendAction routes one action to a device by
 * serial number and waits for its result, and endSession sends a device-list reset. sessionActive
 * only records which of the two session calls came last.
 */
package de.ixnora.mifare.devices

import app.device.session.DeviceSession
import app.protocol.ConnectivityAction
import app.protocol.TaggedValue as DeviceActionWrapper
import app.protocol.DeviceListAction
import device.model.AddressType
import device.model.KeyedLock
import device.model.SerialNumber
import io.janet.ActionPipe
import io.janet.Janet
import io.reactivex.Single

class DomActionSender(domServiceJanet: Janet) {
    private val actionPipe: ActionPipe<ConnectivityAction> = domServiceJanet.createPipe(ConnectivityAction::class.java)
    private val resetPipe: ActionPipe<DeviceListAction> = domServiceJanet.createPipe(DeviceListAction::class.java)
    val wrapperPipe: ActionPipe<DeviceActionWrapper<*>> = domServiceJanet.createPipe(DeviceActionWrapper::class.java)

    var sessionActive: Boolean = false

    fun startSession() {
        sessionActive = true
        actionPipe.send(
            ConnectivityAction(
                KeyedLock.createWithoutKeys(AddressType.MASTER),
                *arrayOf(
                    DeviceSession.TransportType.NFC,
                    DeviceSession.TransportType.BLE
                )
            )
        )
    }

    fun <T> sendAction(action: T, serialNumber: SerialNumber): Single<T> {
        // The action is wrapped with its serial number, and the returned Single yields just the
        // action from the completed wrapper.
        return wrapperPipe.createPipeWrapper(DeviceActionWrapper(serialNumber, action))
            .map { it.action }
    }

    fun endSession() {
        sessionActive = false
        resetPipe.send(DeviceListAction())
    }
}

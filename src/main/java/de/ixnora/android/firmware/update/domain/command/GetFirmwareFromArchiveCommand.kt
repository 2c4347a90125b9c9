package de.ixnora.android.firmware.update.domain.command

import firmware.constants.PersistentStorage
import app.firmware.update.model.SerialNumber
import firmware.constants.util.retainSubscription
import io.janet.command.annotations.CommandAction
import io.reactivex.rxkotlin.subscribeBy

@CommandAction
class GetFirmwareFromArchiveCommand(
    val serialNumber: SerialNumber,
    private val persistentStorage: PersistentStorage
) : io.janet.n<FirmwareFromArchive>() {
    override fun d(callback: io.janet.n.a<FirmwareFromArchive>) {
        // The subscription is retained so the storage load, keyed by the serial number in hex, can
        // still reach the callback.
        retainSubscription(
            persistentStorage.loadCommands(serialNumber.asHex())
                .subscribeBy(onError = { callback.b(it) }, onSuccess = { callback.onSuccess(it) })
        )
    }
}

/*
 * Loads the archived firmware commands for a device's serial number from persistent storage and
 * passes the single result or error straight to the callback.
 */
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
) : io.janet.Command<FirmwareFromArchive>() {
    override fun run(callback: io.janet.Command.CommandCallback<FirmwareFromArchive>) {
        // The serial number is used in hex form as the lookup key.
        retainSubscription(
            persistentStorage.loadCommands(serialNumber.asHex())
                .subscribeBy(onError = { callback.onFail(it) }, onSuccess = { callback.onSuccess(it) })
        )
    }
}

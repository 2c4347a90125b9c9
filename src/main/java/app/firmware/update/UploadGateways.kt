/*
 * Builds the upload-side Janet pipes when constructed and exposes them as properties for sending
 * and observing five command types.
 */
package app.firmware.update

import de.ixnora.android.firmware.update.domain.command.FirmwareUpdateCommand
import de.ixnora.android.firmware.update.domain.command.FirmwareUpdateCommandAlt
import de.ixnora.android.firmware.update.domain.command.GetFirmwareFromArchiveCommand
import de.ixnora.android.firmware.update.domain.command.ProvisioningCommand
import de.ixnora.android.firmware.update.domain.command.UploadFirmwareCommand
import io.janet.Janet

/**
 * Every pipe here is created with io.reactivex.schedulers.Schedulers.io() as its second argument, one pipe for each command
 * class.
 */
class UploadGateways(janet: Janet) {

    val checkCommand = janet.createPipe(FirmwareUpdateCommand::class.java, io.reactivex.schedulers.Schedulers.io())

    val uploadCommand = janet.createPipe(UploadFirmwareCommand::class.java, io.reactivex.schedulers.Schedulers.io())

    /**
     * cancelCommand carries ProvisioningCommand and pauseCommand carries
     * GetFirmwareFromArchiveCommand; the action class, not the property name, decides what a pipe
     * accepts.
     */
    val cancelCommand = janet.createPipe(ProvisioningCommand::class.java, io.reactivex.schedulers.Schedulers.io())

    /**
     * abortCommand is the pipe for FirmwareUpdateCommandAlt, distinct from checkCommand's
     * FirmwareUpdateCommand.
     */
    val abortCommand = janet.createPipe(FirmwareUpdateCommandAlt::class.java, io.reactivex.schedulers.Schedulers.io())

    val pauseCommand = janet.createPipe(GetFirmwareFromArchiveCommand::class.java, io.reactivex.schedulers.Schedulers.io())
}

package app.firmware.update

import de.ixnora.android.firmware.update.domain.command.FirmwareUpdateCommand
import de.ixnora.android.firmware.update.domain.command.FirmwareUpdateCommandAlt
import de.ixnora.android.firmware.update.domain.command.GetFirmwareFromArchiveCommand
import de.ixnora.android.firmware.update.domain.command.ProvisioningCommand
import de.ixnora.android.firmware.update.domain.command.UploadFirmwareCommand
import io.janet.Janet

/**
 * Every pipe here is created with g.a.m0.a.b() as its second argument, one pipe for each command
 * class.
 */
class UploadGateways(janet: Janet) {

    val checkCommand = janet.createPipe(FirmwareUpdateCommand::class.java, g.a.m0.a.b())

    val uploadCommand = janet.createPipe(UploadFirmwareCommand::class.java, g.a.m0.a.b())

    val cancelCommand = janet.createPipe(ProvisioningCommand::class.java, g.a.m0.a.b())

    val abortCommand = janet.createPipe(FirmwareUpdateCommandAlt::class.java, g.a.m0.a.b())

    val pauseCommand = janet.createPipe(GetFirmwareFromArchiveCommand::class.java, g.a.m0.a.b())
}

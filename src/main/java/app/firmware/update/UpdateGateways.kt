/*
 * Holds one Janet action pipe per update request or command class, all created from the shared
 * Janet instance when the object is built; callers send and observe actions through these
 * properties.
 */
package app.firmware.update

import firmware.request.FirmwareArchivesRequest
import firmware.request.FirmwareVersionsRequest
import firmware.request.FirmwaresRequest
import firmware.request.PTagsRequest
import firmware.request.VTagsRequest
import de.ixnora.android.firmware.update.domain.command.ArchiveDownloadCommand
import de.ixnora.android.firmware.update.domain.command.DownloadLatestFirmwareCommand
import de.ixnora.android.firmware.update.domain.command.DownloadFirmwareArchivesCommand
import de.ixnora.android.firmware.update.domain.command.TkprovDownloadCommand
import io.janet.Janet

class UpdateGateways(janet: Janet) {

    /**
     * Every pipe is built eagerly, so constructing this class creates all nine pipes at once.
     */
    val statusQuery = janet.createPipe(FirmwaresRequest::class.java)

    val statusCommand = janet.createPipe(FirmwareVersionsRequest::class.java)

    val progressQuery = janet.createPipe(PTagsRequest::class.java)

    val versionQuery = janet.createPipe(VTagsRequest::class.java)

    /**
     * The start, stop and reset pipes get the extra io.reactivex.schedulers.Schedulers.io() argument. The status, progress,
     * version, ack and firmware pipes are created without it.
     */
    val startCommand = janet.createPipe(DownloadLatestFirmwareCommand::class.java, io.reactivex.schedulers.Schedulers.io())

    /**
     * The stop pipe is typed to TkprovDownloadCommand and the reset pipe to
     * DownloadFirmwareArchivesCommand, so the actions sent must be of those classes whatever the
     * property names suggest.
     */
    val stopCommand = janet.createPipe(TkprovDownloadCommand::class.java, io.reactivex.schedulers.Schedulers.io())

    val ackCommand = janet.createPipe(FirmwareArchivesRequest::class.java)

    val resetCommand = janet.createPipe(DownloadFirmwareArchivesCommand::class.java, io.reactivex.schedulers.Schedulers.io())

    val firmwareCommand = janet.createPipe(ArchiveDownloadCommand::class.java)
}

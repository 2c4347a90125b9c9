package de.ixnora.mifare.devices.action

import de.ixnora.mifare.device.model.FwUpdateEvent
import de.ixnora.mifare.service.base.KodeinService
import de.ixnora.mifare.service.storage.FirmwareUpdateRepository
import io.janet.Command.CommandCallback
import io.janet.command.annotations.CommandAction
import org.kodein.di.generic.instance

/**
 * Reads the stored firmware update events; the result is the list the history screen shows.
 */
@CommandAction
class GetEventsAction : KodeinService<List<FwUpdateEvent>>() {

    private val repository: FirmwareUpdateRepository by instance()

    override fun run(callback: CommandCallback<List<FwUpdateEvent>>) {
        callback.onSuccess(repository.getEvents())
    }
}

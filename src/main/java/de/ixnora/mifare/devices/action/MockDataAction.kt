package de.ixnora.mifare.devices.action

import io.janet.Command
import io.janet.command.annotations.CommandAction

/** The scanner screen's request for mock scan data (a debug aid); nothing answers it with devices. */
@CommandAction
class MockDataAction : Command<Unit>() {

    override fun run(callback: CommandCallback<Unit>) {
        callback.onSuccess(Unit)
    }
}

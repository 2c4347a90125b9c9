/*
 * Gives shared access to a Janet pipe for GetEventsAction whose actions run on the RxJava io
 * scheduler.
 */
package de.ixnora.mifare.devices

import de.ixnora.mifare.devices.action.GetEventsAction
import io.janet.ActionPipe
import io.janet.Janet
import io.reactivex.schedulers.Schedulers

class GetEventsPipeHolder(janet: Janet) {
    val getEventsPipe: ActionPipe<GetEventsAction> = janet.createPipe(GetEventsAction::class.java, Schedulers.io())
}

/*
 * On attach, requests the stored firmware update events through the injected events pipe and wraps
 * each result in a FirmwareEventItem. The list then goes to the view's showEvents, and errors are
 * logged at debug level.
 */
package de.ixnora.mifare.ui.history

import de.ixnora.mifare.devices.GetEventsPipeHolder
import de.ixnora.mifare.devices.action.GetEventsAction
import de.ixnora.mifare.ui.mvp.BaseScreenPresenter
import io.reactivex.rxkotlin.subscribeBy
import org.kodein.di.generic.instance
import timber.log.Timber

internal class HistoryPresenter : BaseScreenPresenter<HistoryView>() {

  private val getEventsPipeHolder: GetEventsPipeHolder by instance()

  /**
   * Converts every FwUpdateEvent in the action's result, in order, to one item.
   */
  private fun mapToItems(response: GetEventsAction) = response
      .result
      .map { FirmwareEventItem(it) }

  override fun onAttach(view: HistoryView) {
    super.onAttach(view)
    getEventsPipeHolder
        .getEventsPipe
        .createObservableResult(GetEventsAction())
        .map(::mapToItems)
        .compose(bindViewInComposer())
        .subscribeBy(
            { Timber.d(it) },
            { view.showEvents(it) }
        )
  }
}

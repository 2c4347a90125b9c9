package de.ixnora.mifare.ui.history

import de.ixnora.mifare.domain.FirmwareUpdateInteractor
import de.ixnora.mifare.device.model.FirmwareUpdateEvent
import de.ixnora.mifare.domain.response.FirmwareUpdateResponse
import de.ixnora.mifare.ui.mvp.BaseScreenPresenter
import io.reactivex.rxkotlin.subscribeBy
import org.kodein.di.generic.instance
import timber.log.Timber

internal class HistoryPresenter : BaseScreenPresenter<HistoryView>() {

  private val firmwareUpdateInteractor: FirmwareUpdateInteractor by instance()

  /**
   * Wraps each event in a FirmwareEventItem and keeps the response order; sorting and day grouping
   * happen in the view.
   */
  private fun mapToItems(response: FirmwareUpdateResponse<List<FirmwareUpdateEvent>>) = response
      .result
      .map { FirmwareEventItem(it) }

  /**
   * Each call builds a new chain that delivers the mapped items to this view.
   */
  override fun onAttach(view: HistoryView) {
    super.onAttach(view)
    firmwareUpdateInteractor
        .eventsPipe
        .createObservableResult(FirmwareUpdateResponse())
        .map(::mapToItems)
        .compose(bindViewInComposer())
        .subscribeBy(
            { Timber.d(it) },
            { view.showEvents(it) }
        )
  }
}

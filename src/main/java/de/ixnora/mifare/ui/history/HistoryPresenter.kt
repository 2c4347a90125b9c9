package de.ixnora.mifare.ui.history

import de.ixnora.mifare.domain.FirmwareUpdateInteractor
import de.ixnora.mifare.device.model.FirmwareUpdateEvent
import de.ixnora.mifare.domain.response.FirmwareUpdateResponse
import de.ixnora.mifare.ui.mvp.BaseScreenPresenter
import g.a.l0.h
import k.a.a
import org.kodein.di.instance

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
  override fun bindView(view: HistoryView) {
    super.bindView(view)
    firmwareUpdateInteractor
        .eventsPipe
        .g(FirmwareUpdateResponse())
        .p(::mapToItems)
        .d(bindViewInComposer())
        .h(
            { a.d(it) },
            { view.showEvents(it) }
        )
  }
}

/*
 * Screen that lists firmware update events grouped by day, acting as its own HistoryView for
 * HistoryPresenter. onCreateView inflates the layout, wires back navigation to the presenter and
 * attaches an EventsAdapter. showEvents must run after that, since it uses the lateinit adapter.
 * It sorts the items newest first, interleaves date headers and switches between the list and the
 * empty view.
 */
package de.ixnora.mifare.ui.history

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import de.ixnora.android.service.R
import de.ixnora.mifare.databinding.ScreenHistoryBinding
import de.ixnora.mifare.ui.viewbinding.controllerBinding
import de.ixnora.mifare.ui.extensions.RecyclerViewHelper
import de.ixnora.mifare.ui.mvp.BaseMvpController
import java.util.TimeZone
import java.util.concurrent.TimeUnit

internal class HistoryFragment : BaseMvpController<HistoryView, HistoryPresenter>(Bundle()),
    HistoryView {

  private val bindingHolder by controllerBinding(ScreenHistoryBinding::class.java)

  private lateinit var eventsAdapter: EventsAdapter
  private var restoreHelper: RecyclerViewHelper? = null

  override fun createPresenter(): HistoryPresenter {
    return HistoryPresenter()
  }

  override fun showEvents(items: List<FirmwareEventItem>) {
    val binding = bindingHolder.binding
    val resultList: MutableList<Any> = ArrayList()
    var lastItem: FirmwareEventItem? = null
    // Newest first; a date header is inserted before the first event of each day.
    items.sortedWith(EventTimeComparator()).forEach { item ->
      if (lastItem == null || isDifferentDay(item.date.time, lastItem!!.date.time)) {
        // Because the items are sorted, each day forms one run and gets one header: events at
        // 10:00 and 09:00 on one day and at 18:00 on an earlier day give [day, 10:00, 09:00,
        // earlier day, 18:00].
        resultList.add(item.date)
      }
      lastItem = item
      resultList.add(item)
    }
    // An empty list hides the RecyclerView and shows the empty view, while the adapter still
    // receives the empty list.
    binding.eventsList.visibility = if (items.isEmpty()) View.GONE else View.VISIBLE
    binding.emptyView.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
    eventsAdapter.setItems(resultList)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): LinearLayout {
    val binding = bindingHolder.inflate(inflater, container)
    binding.toolbar.setNavigationOnClickListener { presenter.popScreen() }
    restoreHelper = RecyclerViewHelper(binding.eventsList, R.id.device_list_restore_id)
    eventsAdapter = EventsAdapter().also { binding.eventsList.adapter = it }
    return binding.root
  }

  private class EventTimeComparator : Comparator<FirmwareEventItem> {

    override fun compare(o1: FirmwareEventItem, o2: FirmwareEventItem) = compareValues(o2.date, o1.date)

  }

  /**
   * Days are counted from the epoch in the device time zone, the zone the day headers are printed
   * in.
   */
  private fun isDifferentDay(time1: Long, time2: Long) = localDays(time1) != localDays(time2)

  /**
   * Adding the zone offset before dividing moves the day boundary to local midnight. In a UTC+1
   * zone, 23:30 UTC on one day and 00:30 UTC on the next fall on the same local day, so no header
   * separates them.
   */
  private fun localDays(time: Long) = TimeUnit.MILLISECONDS.toDays(time + TimeZone.getDefault().getOffset(time))

  override fun createView(): HistoryFragment {
    return this
  }
}

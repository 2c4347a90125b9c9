/*
 * Shows a flat mixed list in a RecyclerView, where each Date becomes a section header row and each
 * FirmwareEventItem becomes an event row. The caller builds the list with the headers already in
 * place and passes it to setItems, which replaces the whole content. getItemViewType picks the row
 * kind from the element's class, onCreateViewHolder inflates the matching binding, and
 * onBindViewHolder casts the element to the type that holder expects.
 */
package de.ixnora.mifare.ui.history

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import de.ixnora.mifare.databinding.EventItemLayoutBinding
import de.ixnora.mifare.databinding.ItemSectionHeaderBinding
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal class EventsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  /**
   * View type for event rows; headers use 0, and onCreateViewHolder treats any type other than
   * this value as a header.
   */
  private val viewType = 1
  private val dateFormat = SimpleDateFormat("dd MMMM yyy", Locale.getDefault())
  /**
   * Must hold only Date and FirmwareEventItem elements, because anything else is routed to an
   * event row and fails the cast in onBindViewHolder.
   */
  private var items: List<Any> = emptyList()

  fun setItems(items: List<Any>) {
    // Keeps the given list itself and redraws every row, with no per-item diffing.
    this.items = items
    notifyDataSetChanged()
  }

  override fun getItemCount(): Int {
    return items.size
  }

  // Dates are shown as section headers (view type 0), everything else as events.
  override fun getItemViewType(position: Int): Int {
    return if (items[position] is Date) {
      0
    } else viewType
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    val item = items[position]
    if (holder is SectionHeaderViewHolder) {
      holder.bind(item as Date)
    } else if (holder is EventViewHolder) {
      holder.bind(item as FirmwareEventItem)
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    val holder: RecyclerView.ViewHolder
    if (viewType == this.viewType) {
      val layoutInflater = LayoutInflater.from(parent.context)
      val binding = EventItemLayoutBinding.inflate(layoutInflater, parent, false)
      holder = EventViewHolder(binding)
    } else {
      val binding = ItemSectionHeaderBinding.inflate(LayoutInflater.from(parent.context), parent,
          false)
      holder = SectionHeaderViewHolder(binding)
    }
    return holder
  }

  internal inner class EventViewHolder(val binding: EventItemLayoutBinding) : RecyclerView.ViewHolder(binding.root) {

    fun bind(event: FirmwareEventItem) {
      binding.dateTime.text = event.formattedTime
      binding.deviceType.setImageResource(event.iconResId)
      binding.deviceType.setBackgroundResource(event.statusCircleRes)
      binding.deviceTitle.text = event.serialText
      binding.eventCaption.text = event.getStatusMessage(binding.root.resources)
      binding.status.setImageResource(event.statusIconRes)
    }
  }

  internal inner class SectionHeaderViewHolder(val binding: ItemSectionHeaderBinding) : RecyclerView.ViewHolder(binding.root) {

    fun bind(date: Date) {
      binding.textView.text = dateFormat.format(date)
    }

  }
}

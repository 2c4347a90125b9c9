/*
 * Wraps one FwUpdateEvent and derives everything an event row displays: time of day, device icon,
 * serial text, status colours and a localized message. Each status-dependent value checks whether
 * eventType is UpdateResult.SUCCEED, and any other result is shown as a failure. EventsAdapter
 * reads these values when binding, and HistoryFragment uses date to sort and group the items.
 */
package de.ixnora.mifare.ui.history

import android.content.res.Resources
import androidx.annotation.DrawableRes
import common.util.HexFormatter
import de.ixnora.android.service.R
import de.ixnora.mifare.device.model.FwUpdateEvent
import de.ixnora.mifare.device.model.SupportedDeviceType
import de.ixnora.mifare.service.storage.database.UpdateResult
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal class FirmwareEventItem(fwUpdateEvent: FwUpdateEvent) {

  companion object {
    /**
     * Shared by all items; it formats in Locale.US on a 24-hour clock, for example 14:05:09.
     */
    private val timeFormat: SimpleDateFormat = SimpleDateFormat("HH:mm:ss", Locale.US)
  }

  val date: Date

  private val event: FwUpdateEvent = fwUpdateEvent

  init {
    date = event.date
  }

  fun getStatusMessage(resources: Resources): String {
    val version = event.targetVersion.toString()
    return if (event.eventType === UpdateResult.SUCCEED) {
      resources.getString(R.string.event_fw_updated, version)
    } else {
      resources.getString(R.string.event_fw_failed, version)
    }
  }

  val serialText: String
    get() {
      return if (event.deviceAlias == null) {
        // Without an alias only the hex serial is shown; with one, the alias sits on a line above
        // the hex serial.
        HexFormatter.toHex(event.serialNumber.middle)
      } else event.deviceAlias + "\n" + HexFormatter.toHex(event.serialNumber.middle)
    }

  @get:DrawableRes
  val iconResId: Int
    get() = when (event.supportedDeviceType) {
      SupportedDeviceType.ENIQ_LOQ -> R.drawable.ic_lo_q_white
      SupportedDeviceType.ENIQ_BLE_ACM, SupportedDeviceType.ENIQ_BLE_ACM_DR, SupportedDeviceType.ENIQ_BLE_ACM_PR -> R.drawable.ic_acm_white
      SupportedDeviceType.ENIQ_BLE_PRO -> R.drawable.ic_eniq_pro_white
      SupportedDeviceType.ENIQ_GUARD -> R.drawable.ic_guardian_white
      else -> 0
    }

  @get:DrawableRes
  val statusCircleRes: Int
    get() = if (event.eventType === UpdateResult.SUCCEED) R.drawable.circle_green else R.drawable.circle_red

  @get:DrawableRes
  val statusIconRes: Int
    get() = if (event.eventType === UpdateResult.SUCCEED) R.drawable.ic_firmware_up_to_date else R.drawable.ic_firmware_outdated

  val formattedTime: String
    get() = timeFormat.format(event.date)

}

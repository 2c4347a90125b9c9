/*
 * UI model of one scanned device for the discovery list. It holds the scan fields and the mapped
 * update state, and it derives the display name and drawable ids for type, range and signal.
 * DIFF_CALLBACK lets a DiffUtil-based list match rows by serial number and redraw a row when any
 * field differs.
 */
package de.ixnora.mifare.ui.discovery.state

import androidx.recyclerview.widget.DiffUtil
import de.ixnora.android.service.R
import de.ixnora.mifare.device.model.SupportedDeviceType
import de.ixnora.mifare.ui.deviceinfo.BatteryState
import device.model.SerialNumber

data class ScannedDeviceWrapper(
    val alias: String?,
    val serialNumber: SerialNumber,
    val supportedDeviceType: SupportedDeviceType,
    val scannedMillis: Long,
    val battery: BatteryState,
    val signalValue: Int,
    val deviceInRange: Boolean,
    val stateValue: UpdateState
) {
    /**
     * Computed once at construction; a null alias falls back to the decimal form of the serial
     * number.
     */
    val displayName: String = alias ?: serialNumber.decimal

    val deviceTypeIcon: Int
        get() = when (supportedDeviceType) {
            SupportedDeviceType.ENIQ_LOQ -> R.drawable.ic_lo_q_white
            SupportedDeviceType.ENIQ_BLE_ACM, SupportedDeviceType.ENIQ_BLE_ACM_DR, SupportedDeviceType.ENIQ_BLE_ACM_PR -> R.drawable.ic_acm_white
            SupportedDeviceType.ENIQ_BLE_PRO -> R.drawable.ic_eniq_pro_white
            SupportedDeviceType.ENIQ_GUARD -> R.drawable.ic_guardian_white
            else -> 0
        }

    val inRangeIcon: Int
        get() = if (deviceInRange) R.drawable.ic_in_range else R.drawable.ic_not_in_range

    val signalIcon: Int
        get() = when {
            // The checks run from strongest down with strict comparisons, so a boundary value
            // falls into the lower band: -68 is great, -69 is normal and -89 is lowest.
            signalValue > SIGNAL_GREAT_DBM -> R.drawable.ic_signal_great
            signalValue > SIGNAL_NORMAL_DBM -> R.drawable.ic_signal_normal
            signalValue > SIGNAL_LOW_DBM -> R.drawable.ic_signal_low
            else -> R.drawable.ic_signal_lowest
        }

    companion object {

        const val SIGNAL_GREAT_DBM = -69

        const val SIGNAL_NORMAL_DBM = -79

        const val SIGNAL_LOW_DBM = -89

        /**
         * Items are matched by serial number; a changed field of the same device is a content
         * change.
         */
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<ScannedDeviceWrapper>() {

            override fun areItemsTheSame(oldItem: ScannedDeviceWrapper, newItem: ScannedDeviceWrapper): Boolean = oldItem.serialNumber == newItem.serialNumber

            // Data-class equality compares all eight fields, including scannedMillis, so a rescan
            // that only moves the timestamp still counts as changed content.
            override fun areContentsTheSame(oldItem: ScannedDeviceWrapper, newItem: ScannedDeviceWrapper): Boolean = oldItem == newItem

        }
    }

}

/*
 * Enum of battery states, each carrying an icon drawable resource id.
 */
package de.ixnora.mifare.ui.deviceinfo

import de.ixnora.android.service.R

enum class BatteryState(public val icon: Int) {
    UNKNOWN(0),
    NORMAL(R.drawable.ic_battery_green_full),
    CRITICAL(R.drawable.ic_battery_low);

    companion object {
        /**
         * A null code or any code outside 0 to 3 yields UNKNOWN, whose icon id is 0.
         */
        public fun fromCode(code: Int?): BatteryState = when (code) {
            0 -> NORMAL
            1, 2, 3 -> CRITICAL
            else -> UNKNOWN
        }
    }
}

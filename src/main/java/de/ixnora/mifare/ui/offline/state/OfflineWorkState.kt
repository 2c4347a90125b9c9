/*
 * Derives the offline screen's labels, icon and formatted timestamp from a download state. Each
 * value is chosen only by whether lastDownloadDate is set.
 */
package de.ixnora.mifare.ui.offline.state

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import de.ixnora.android.service.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

data class OfflineWorkState(
    val downloadProgress: Int?,
    val lastDownloadDate: Date?
) {
    val updateActionLabel
        @StringRes
        get() = if (lastDownloadDate != null) {
            R.string.offline_work_check_for_update
        } else {
            R.string.offline_work_download_updates
        }

    val downloadStatusLabel
        @StringRes
        get() = if (lastDownloadDate != null) {
            R.string.offline_download_success
        } else {
            R.string.offline_download_not_ready
        }

    val topStatusLabel
        @StringRes
        get() = if (lastDownloadDate != null) {
            R.string.offline_top_download_success
        } else {
            R.string.offline_top_not_ready
        }

    /**
     * Returns null rather than a placeholder string when lastDownloadDate is null.
     */
    val formattedLastDownloadDate: String?
        get() = if (lastDownloadDate != null) {
            dateFormat.format(lastDownloadDate)
        } else {
            null
        }

    val stateIcon: Int
        @DrawableRes
        get() = if (lastDownloadDate != null) {
            R.drawable.ic_offline_downloaded
        } else {
            R.drawable.ic_cloud_offline
        }

    companion object {
        /**
         * The pattern gives a 12-hour time with an AM/PM marker. Locale.US keeps the month
         * abbreviations and that marker in English whatever the device locale.
         */
        private val dateFormat = SimpleDateFormat("dd MMM yyyy hh:mm a", Locale.US)
    }
}

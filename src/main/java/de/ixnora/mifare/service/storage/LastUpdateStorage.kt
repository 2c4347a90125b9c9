/*
 * Stores a single last-update date in SharedPreferences as epoch milliseconds.
 */
package de.ixnora.mifare.service.storage

import android.content.SharedPreferences
import java.util.Date

class LastUpdateStorage(private val prefs: SharedPreferences) {
    fun getLastUpdate() =
        prefs.getLong(LAST_UPDATE_KEY, 0).let {
            // 0 means unset, so a date at epoch 0 reads back as null.
            if (it == 0L) null else Date(it)
        }

    fun setLastUpdate(date: Date?) {
        // Passing null stores 0, which clears the value.
        prefs.edit().putLong(LAST_UPDATE_KEY, date?.time ?: 0).apply()
    }

    companion object {
        const val LAST_UPDATE_KEY = "LAST_UPDATE"
    }
}

/*
 * Persists user and debug preferences in a SharedPreferences store, exposing each as a typed
 * property whose getter reads the stored value with a default and whose setter writes it back with
 * apply(). Nothing is cached in the object, so each read sees the latest write, including writes
 * from other holders of the same preferences. The properties are independent of each other and
 * need no call order.
 */
package de.ixnora.mifare.service.storage

import android.content.SharedPreferences

class AppSettings(private val prefs: SharedPreferences) {
    var isBleDialogLoggingEnabled: Boolean
        get() = prefs.getBoolean(BLE_DIALOG_LOGGING_ENABLED_KEY, false)
        set(enabled) {
            prefs.edit().putBoolean(BLE_DIALOG_LOGGING_ENABLED_KEY, enabled).apply()
        }

    /**
     * Defaults to true, unlike the dialog logging flag, so system logging is on until a setter
     * stores false.
     */
    var isBleSystemLoggingEnabled: Boolean
        get() = prefs.getBoolean(BLE_SYSTEM_LOGGING_ENABLED_KEY, true)
        set(enabled) {
            prefs.edit().putBoolean(BLE_SYSTEM_LOGGING_ENABLED_KEY, enabled).apply()
        }

    var isFakeJobsEnabled: Boolean
        get() = prefs.getBoolean(FAKE_JOBS_ENABLED_KEY, false)
        set(enabled) {
            prefs.edit().putBoolean(FAKE_JOBS_ENABLED_KEY, enabled).apply()
        }

    var isOutdatedFilterActive: Boolean
        get() = prefs.getBoolean(OUTDATED_FILTER_ACTIVE_KEY, false)
        set(enabled) {
            prefs.edit().putBoolean(OUTDATED_FILTER_ACTIVE_KEY, enabled).apply()
        }

    var isFilterActive: Boolean
        get() = prefs.getBoolean(FILTER_ACTIVE_KEY, false)
        set(enabled) {
            prefs.edit().putBoolean(FILTER_ACTIVE_KEY, enabled).apply()
        }

    /**
     * Stored as a plain Int with no range check; when nothing is stored it reads as
     * DEFAULT_FILTER_DBM.
     */
    var filterDbm: Int
        get() = prefs.getInt(FILTER_DBM_KEY, DEFAULT_FILTER_DBM)
        set(dbm) {
            prefs.edit().putInt(FILTER_DBM_KEY, dbm).apply()
        }

    /**
     * Both hint flags default to true, so the hints show until a setter stores false.
     */
    var shouldShowNfcHint: Boolean
        get() = prefs.getBoolean(SHOULD_SHOW_NFC_HINT_KEY, true)
        set(enabled) {
            prefs.edit().putBoolean(SHOULD_SHOW_NFC_HINT_KEY, enabled).apply()
        }

    var shouldShowNotFoundHint: Boolean
        get() = prefs.getBoolean(SHOULD_SHOW_NOT_FOUND_HINT_KEY, true)
        set(enabled) {
            prefs.edit().putBoolean(SHOULD_SHOW_NOT_FOUND_HINT_KEY, enabled).apply()
        }

    /**
     * The enum is stored by constant name and falls back to TIMED when unset; valueOf throws
     * IllegalArgumentException if the stored text matches no constant.
     */
    var deviceSortOptions: SortOption
        get() = SortOption.valueOf(checkNotNull(prefs.getString(DEVICE_SORT_OPTIONS_KEY, SortOption.TIMED.name)))
        set(value) {
            prefs.edit().putString(DEVICE_SORT_OPTIONS_KEY, value.name).apply()
        }

    companion object {
        const val DEFAULT_FILTER_DBM = -100

        private const val FILTER_DBM_KEY = "FILTER_DBM_KEY"
        private const val FILTER_ACTIVE_KEY = "FILTER_ACTIVE_KEY"
        private const val OUTDATED_FILTER_ACTIVE_KEY = "OUTDATED_FILTER_ACTIVE_KEY"
        /**
         * These strings are the stored identifiers, so changing one leaves earlier saved values
         * unread and the getters return their defaults.
         */
        private const val DEVICE_SORT_OPTIONS_KEY = "DEVICE_SORT_OPTIONS"
        private const val SHOULD_SHOW_NFC_HINT_KEY = "SHOULD_SHOW_NFC_HINT"
        private const val SHOULD_SHOW_NOT_FOUND_HINT_KEY = "SHOULD_SHOW_NOT_FOUND_HINT"
        private const val BLE_SYSTEM_LOGGING_ENABLED_KEY = "ble_system_logging_enabled"
        private const val BLE_DIALOG_LOGGING_ENABLED_KEY = "ble_dialog_logging_enabled"
        private const val FAKE_JOBS_ENABLED_KEY = "fake_jobs_enabled"
        private const val LOCAL_STORAGE_UPDATE_KEY = "local_storage_update"

    }

    /**
     * Constant names are persisted by deviceSortOptions, so renaming or removing one breaks
     * reading values saved under the old name.
     */
    enum class SortOption {
        TIMED, NAME_ASC, NAME_DESC
    }
}

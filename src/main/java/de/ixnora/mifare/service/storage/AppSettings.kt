package de.ixnora.mifare.service.storage

import android.content.SharedPreferences

/**
 * Every setting has a fixed default that is returned until a value is stored. Renaming any key
 * string below orphans the value already saved under it.
 */
class AppSettings(private val prefs: SharedPreferences) {
    fun isBleDialogLoggingEnabled() =
        prefs.getBoolean(BLE_DIALOG_LOGGING_ENABLED_KEY, false)

    /**
     * Unlike dialog logging, system logging defaults to on.
     */
    fun isBleSystemLoggingEnabled() =
        prefs.getBoolean(BLE_SYSTEM_LOGGING_ENABLED_KEY, true)

    fun isFakeJobsEnabled() =
        prefs.getBoolean(FAKE_JOBS_ENABLED_KEY, false)

    fun isOutdatedFilterActive() =
        prefs.getBoolean(OUTDATED_FILTER_ACTIVE_KEY, false)

    fun isFilterActive() =
        prefs.getBoolean(FILTER_ACTIVE_KEY, false)

    fun getFilterDbm() =
        prefs.getInt(FILTER_DBM_KEY, DEFAULT_FILTER_DBM)

    /**
     * Both hints default to shown until set to false.
     */
    fun shouldShowNfcHint() =
        prefs.getBoolean(SHOULD_SHOW_NFC_HINT_KEY, true)

    fun shouldShowNotFoundHint() =
        prefs.getBoolean(SHOULD_SHOW_NOT_FOUND_HINT_KEY, true)

    fun getDeviceSortOptions(): SortOption {
        // Stored as the enum name, with TIMED when unset. A stored name that is not in SortOption
        // makes valueOf throw.
        return SortOption.valueOf(checkNotNull(prefs.getString(DEVICE_SORT_OPTIONS_KEY, SortOption.TIMED.name)))
    }

    /**
     * apply() makes the new value readable at once, while the disk write happens asynchronously.
     */
    fun setBleDialogLoggingEnabled(enabled: Boolean) {
        prefs.edit().putBoolean(BLE_DIALOG_LOGGING_ENABLED_KEY, enabled).apply()
    }

    fun setBleSystemLoggingEnabled(enabled: Boolean) {
        prefs.edit().putBoolean(BLE_SYSTEM_LOGGING_ENABLED_KEY, enabled).apply()
    }

    fun setFakeJobsEnabled(enabled: Boolean) {
        prefs.edit().putBoolean(FAKE_JOBS_ENABLED_KEY, enabled).apply()
    }

    fun setOutdatedFilterActive(enabled: Boolean) {
        prefs.edit().putBoolean(OUTDATED_FILTER_ACTIVE_KEY, enabled).apply()
    }

    fun setFilterActive(enabled: Boolean) {
        prefs.edit().putBoolean(FILTER_ACTIVE_KEY, enabled).apply()
    }

    fun setFilterDbm(dbm: Int) {
        prefs.edit().putInt(FILTER_DBM_KEY, dbm).apply()
    }

    fun setShouldShowNfcHint(enabled: Boolean) {
        prefs.edit().putBoolean(SHOULD_SHOW_NFC_HINT_KEY, enabled).apply()
    }

    fun setShouldShowNotFoundHint(enabled: Boolean) {
        prefs.edit().putBoolean(SHOULD_SHOW_NOT_FOUND_HINT_KEY, enabled).apply()
    }

    fun setDeviceSortOptions(value: SortOption) {
        prefs.edit().putString(DEVICE_SORT_OPTIONS_KEY, value.name).apply()
    }

    companion object {
        /**
         * getFilterDbm returns this until a value is stored.
         */
        const val DEFAULT_FILTER_DBM = -100

        private const val FILTER_DBM_KEY = "FILTER_DBM_KEY"
        private const val FILTER_ACTIVE_KEY = "FILTER_ACTIVE_KEY"
        private const val OUTDATED_FILTER_ACTIVE_KEY = "OUTDATED_FILTER_ACTIVE_KEY"
        private const val DEVICE_SORT_OPTIONS_KEY = "DEVICE_SORT_OPTIONS"
        private const val SHOULD_SHOW_NFC_HINT_KEY = "SHOULD_SHOW_NFC_HINT"
        private const val SHOULD_SHOW_NOT_FOUND_HINT_KEY = "SHOULD_SHOW_NOT_FOUND_HINT"
        private const val BLE_SYSTEM_LOGGING_ENABLED_KEY = "ble_system_logging_enabled"
        private const val BLE_DIALOG_LOGGING_ENABLED_KEY = "ble_dialog_logging_enabled"
        private const val FAKE_JOBS_ENABLED_KEY = "fake_jobs_enabled"
        private const val LOCAL_STORAGE_UPDATE_KEY = "local_storage_update"

    }

    enum class SortOption {
        TIMED, NAME_ASC, NAME_DESC
    }
}

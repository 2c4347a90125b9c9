package de.ixnora.mifare.di

import de.ixnora.mifare.service.storage.AppSettings
import org.kodein.di.d0
import org.kodein.di.g0.l

internal object AppSettingsProvider : (l) -> AppSettings {

    /**
     * Shares SharedPreferencesInstanceToken with LastUpdateStorageProvider, so both wrap the same
     * preferences lookup.
     */
    override fun invoke(singleton: l): AppSettings {
        return AppSettings(
            singleton.d().b(d0.c(SharedPreferencesInstanceToken()), null)
        )
    }
}

package de.ixnora.mifare.di

import de.ixnora.mifare.service.storage.LastUpdateStorage
import org.kodein.di.d0
import org.kodein.di.g0.l

internal object LastUpdateStorageProvider : (l) -> LastUpdateStorage {
    /**
     * Builds a new LastUpdateStorage on every call; nothing is cached here.
     */
    override fun invoke(singleton: l): LastUpdateStorage {
        return LastUpdateStorage(
            singleton.d().b(d0.c(SharedPreferencesInstanceToken()), null)
        )
    }
}

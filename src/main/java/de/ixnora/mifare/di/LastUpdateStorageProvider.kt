/*
 * Builds LastUpdateStorage on the untagged SharedPreferences instance, the same lookup
 * AppSettingsProvider makes, so both wrap whatever that binding yields.
 */
package de.ixnora.mifare.di

import de.ixnora.mifare.service.storage.LastUpdateStorage
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object LastUpdateStorageProvider : (NoArgSimpleBindingKodein<*>) -> LastUpdateStorage {
    override fun invoke(singleton: NoArgSimpleBindingKodein<*>): LastUpdateStorage {
        return LastUpdateStorage(
            singleton.dkodein.Instance(TT(SharedPreferencesInstanceToken()), null)
        )
    }
}

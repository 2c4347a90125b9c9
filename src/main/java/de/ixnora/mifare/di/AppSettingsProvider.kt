/*
 * Builds AppSettings for a Kodein binding from the untagged SharedPreferences instance.
 */
package de.ixnora.mifare.di

import de.ixnora.mifare.service.storage.AppSettings
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object AppSettingsProvider : (NoArgSimpleBindingKodein<*>) -> AppSettings {

    /**
     * A null tag selects the untagged SharedPreferences binding.
     */
    override fun invoke(singleton: NoArgSimpleBindingKodein<*>): AppSettings {
        return AppSettings(
            singleton.dkodein.Instance(TT(SharedPreferencesInstanceToken()), null)
        )
    }
}

/*
 * Builds a DeviceListFilter for a Kodein binding, handing it the untagged AppSettings instance
 * resolved from the same container.
 */
package de.ixnora.mifare.di

import de.ixnora.mifare.devices.DeviceListFilter
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object DeviceListFilterProvider : (NoArgSimpleBindingKodein<*>) -> DeviceListFilter {
    override fun invoke(singleton: NoArgSimpleBindingKodein<*>): DeviceListFilter {
        return DeviceListFilter(
            singleton.dkodein.Instance(TT(AppSettingsInstanceToken()), null)
        )
    }
}

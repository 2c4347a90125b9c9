package de.ixnora.mifare.di

import de.ixnora.mifare.devices.DeviceListFilter
import org.kodein.di.d0
import org.kodein.di.g0.l

internal object DeviceListFilterProvider : (l) -> DeviceListFilter {
    override fun invoke(singleton: l): DeviceListFilter {
        // Reads AppSettings through the instance token, not AppSettingsBindToken.
        return DeviceListFilter(
            singleton.d().b(d0.c(AppSettingsInstanceToken()), null)
        )
    }
}

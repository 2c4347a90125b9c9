package de.ixnora.mifare.di

import de.ixnora.mifare.ui.DeviceNavigator
import org.kodein.di.d0
import org.kodein.di.g0.l

internal object DeviceNavigatorProvider : (l) -> DeviceNavigator {

    /**
     * Uses ConnectionReaderInstanceToken, not ConnectionReaderBindToken, though both carry
     * ConnectionReader.
     */
    override fun invoke(singleton: l): DeviceNavigator {
        return DeviceNavigator(
            singleton.d().b(d0.c(ConnectionReaderInstanceToken()), null),
            singleton.d().b(d0.c(DeviceStoreInstanceToken()), null)
        )
    }
}

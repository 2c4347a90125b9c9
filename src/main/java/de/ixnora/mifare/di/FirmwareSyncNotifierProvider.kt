package de.ixnora.mifare.di

import de.ixnora.mifare.devices.FirmwareSyncNotifier
import org.kodein.di.d0
import org.kodein.di.g0.l

internal object FirmwareSyncNotifierProvider : (l) -> FirmwareSyncNotifier {
    override fun invoke(singleton: l): FirmwareSyncNotifier {
        // Three lookups run on every call, in constructor order: Context, DeviceRegistry,
        // NotificationHelper.
        return FirmwareSyncNotifier(
            singleton.d().b(d0.c(ContextInstanceToken()), null),
            singleton.d().b(d0.c(DeviceRegistryInstanceToken()), null),
            singleton.d().b(d0.c(NotificationHelperInstanceToken()), null)
        )
    }

}

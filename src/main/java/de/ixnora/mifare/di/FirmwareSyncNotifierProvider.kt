/*
 * Builds a FirmwareSyncNotifier from three untagged instances: the Android Context, the
 * DeviceRegistry and the NotificationHelper.
 */
package de.ixnora.mifare.di

import de.ixnora.mifare.devices.FirmwareSyncNotifier
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object FirmwareSyncNotifierProvider : (NoArgSimpleBindingKodein<*>) -> FirmwareSyncNotifier {
    override fun invoke(singleton: NoArgSimpleBindingKodein<*>): FirmwareSyncNotifier {
        // Each dependency is resolved at call time through dkodein, in the order passed to the
        // constructor.
        return FirmwareSyncNotifier(
            singleton.dkodein.Instance(TT(ContextInstanceToken()), null),
            singleton.dkodein.Instance(TT(DeviceRegistryInstanceToken()), null),
            singleton.dkodein.Instance(TT(NotificationHelperInstanceToken()), null)
        )
    }

}

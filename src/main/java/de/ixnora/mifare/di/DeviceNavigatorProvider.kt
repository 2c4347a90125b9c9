/*
 * Builds a DeviceNavigator from the untagged ConnectionReader and DeviceStore instances.
 */
package de.ixnora.mifare.di

import de.ixnora.mifare.ui.DeviceNavigator
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object DeviceNavigatorProvider : (NoArgSimpleBindingKodein<*>) -> DeviceNavigator {

    /**
     * Both lookups go through dkodein, so they resolve at the moment invoke runs, not lazily.
     */
    override fun invoke(singleton: NoArgSimpleBindingKodein<*>): DeviceNavigator {
        return DeviceNavigator(
            singleton.dkodein.Instance(TT(ConnectionReaderInstanceToken()), null),
            singleton.dkodein.Instance(TT(DeviceStoreInstanceToken()), null)
        )
    }
}

/*
 * Builds the ConnectionManager for a Kodein binding from a tagged Janet and an untagged
 * BleScanner.
 */
package de.ixnora.mifare.di

import de.ixnora.mifare.domain.device.ConnectionManager
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object ConnectionManagerProvider : (NoArgSimpleBindingKodein<*>) -> ConnectionManager {
    override fun invoke(singleton: NoArgSimpleBindingKodein<*>): ConnectionManager {
        // Janet comes from the "JANET_DOM_SERVICE" tag, so an untagged Janet binding would not
        // satisfy this lookup.
        return ConnectionManager(
            singleton.dkodein.Instance(TT(JanetInstanceToken()), "JANET_DOM_SERVICE"),
            singleton.dkodein.Instance(TT(BleScannerInstanceToken()), null)
        )
    }
}

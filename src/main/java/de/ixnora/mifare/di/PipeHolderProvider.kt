/*
 * Builds a PipeHolder around the untagged Janet instance, the same lookup
 * GetEventsPipeHolderProvider makes.
 */
package de.ixnora.mifare.di

import de.ixnora.mifare.devices.PipeHolder
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object PipeHolderProvider : (NoArgSimpleBindingKodein<*>) -> PipeHolder {
    override fun invoke(singleton: NoArgSimpleBindingKodein<*>): PipeHolder {
        return PipeHolder(
            singleton.dkodein.Instance(TT(JanetInstanceToken()), null)
        )
    }
}

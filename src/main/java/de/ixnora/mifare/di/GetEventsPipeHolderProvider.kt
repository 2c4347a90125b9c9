/*
 * Builds a GetEventsPipeHolder around the untagged Janet instance, unlike ConnectionManager, which
 * takes the tagged one.
 */
package de.ixnora.mifare.di

import de.ixnora.mifare.devices.GetEventsPipeHolder
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

/**
 * Being a stateless object, one instance can serve as the binding factory.
 */
internal object GetEventsPipeHolderProvider : (NoArgSimpleBindingKodein<*>) -> GetEventsPipeHolder {
    override fun invoke(singleton: NoArgSimpleBindingKodein<*>): GetEventsPipeHolder {
        return GetEventsPipeHolder(
            singleton.dkodein.Instance(TT(JanetInstanceToken()), null)
        )
    }
}

package de.ixnora.mifare.di

import de.ixnora.mifare.devices.GetEventsPipeHolder
import org.kodein.di.d0
import org.kodein.di.g0.l

internal object GetEventsPipeHolderProvider : (l) -> GetEventsPipeHolder {
    override fun invoke(singleton: l): GetEventsPipeHolder {
        // The Janet lookup passes null, where ConnectionManagerProvider passes
        // "JANET_DOM_SERVICE".
        return GetEventsPipeHolder(
            singleton.d().b(d0.c(JanetInstanceToken()), null)
        )
    }
}

package de.ixnora.mifare.di

import de.ixnora.mifare.devices.PipeHolder
import org.kodein.di.d0
import org.kodein.di.g0.l

internal object PipeHolderProvider : (l) -> PipeHolder {
    override fun invoke(singleton: l): PipeHolder {
        // Same null-argument Janet lookup as GetEventsPipeHolderProvider, not the
        // "JANET_DOM_SERVICE" one.
        return PipeHolder(
            singleton.d().b(d0.c(JanetInstanceToken()), null)
        )
    }
}

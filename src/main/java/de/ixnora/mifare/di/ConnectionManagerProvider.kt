package de.ixnora.mifare.di

import de.ixnora.mifare.domain.device.ConnectionManager
import org.kodein.di.d0
import org.kodein.di.g0.l

internal object ConnectionManagerProvider : (l) -> ConnectionManager {
    override fun invoke(singleton: l): ConnectionManager {
        // The only Janet lookup here passing "JANET_DOM_SERVICE"; the other Janet lookups pass
        // null.
        return ConnectionManager(
            singleton.d().b(d0.c(JanetInstanceToken()), "JANET_DOM_SERVICE"),
            singleton.d().b(d0.c(BleScannerInstanceToken()), null)
        )
    }
}

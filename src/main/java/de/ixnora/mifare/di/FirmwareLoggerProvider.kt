package de.ixnora.mifare.di

import de.ixnora.mifare.service.logging.FirmwareLogger
import org.kodein.di.d0
import org.kodein.di.g0.l

internal object FirmwareLoggerProvider : (l) -> FirmwareLogger {
    override fun invoke(singleton: l): FirmwareLogger {
        // Context is its sole dependency, fetched again on every call.
        return FirmwareLogger(
            singleton.d().b(d0.c(ContextInstanceToken()), null)
        )
    }

}

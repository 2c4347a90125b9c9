package de.ixnora.mifare.di

import de.ixnora.mifare.ui.inactivity.InactivityTimer
import org.kodein.di.g0.l

internal object InactivityTimerProvider : (l) -> InactivityTimer {
    /**
     * Ignores singleton; each call returns a fresh InactivityTimer with no dependencies.
     */
    override fun invoke(singleton: l): InactivityTimer {
        return InactivityTimer()
    }
}

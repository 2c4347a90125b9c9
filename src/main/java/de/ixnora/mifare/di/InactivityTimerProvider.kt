/*
 * Supplies a fresh InactivityTimer on each call of invoke, taking no dependencies from the
 * container.
 */
package de.ixnora.mifare.di

import de.ixnora.mifare.ui.inactivity.InactivityTimer
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object InactivityTimerProvider : (NoArgSimpleBindingKodein<*>) -> InactivityTimer {
    override fun invoke(singleton: NoArgSimpleBindingKodein<*>): InactivityTimer {
        return InactivityTimer()
    }
}

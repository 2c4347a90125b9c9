package de.ixnora.mifare.di

import de.ixnora.mifare.ui.inactivity.InactivityMonitor
import org.kodein.di.z

/**
 * Carries InactivityMonitor, not the InactivityTimer that InactivityTimerProvider returns.
 */
class InactivityMonitorBindToken : z<InactivityMonitor>()

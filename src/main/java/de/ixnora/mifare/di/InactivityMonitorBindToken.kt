/*
 * Type token for InactivityMonitor; the timer provider here builds InactivityTimer, a separate
 * type.
 */
package de.ixnora.mifare.di

import de.ixnora.mifare.ui.inactivity.InactivityMonitor
import org.kodein.di.TypeReference

class InactivityMonitorBindToken : TypeReference<InactivityMonitor>()

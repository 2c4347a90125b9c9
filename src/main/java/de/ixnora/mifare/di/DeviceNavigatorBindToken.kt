package de.ixnora.mifare.di

import de.ixnora.mifare.ui.DeviceNavigator
import org.kodein.di.z

/**
 * Carries DeviceNavigator, the type DeviceNavigatorProvider returns.
 */
class DeviceNavigatorBindToken : z<DeviceNavigator>()

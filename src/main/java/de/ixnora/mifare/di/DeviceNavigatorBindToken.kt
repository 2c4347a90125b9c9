/*
 * Type token that keeps the DeviceNavigator type for Kodein bind declarations.
 */
package de.ixnora.mifare.di

import de.ixnora.mifare.ui.DeviceNavigator
import org.kodein.di.TypeReference

class DeviceNavigatorBindToken : TypeReference<DeviceNavigator>()

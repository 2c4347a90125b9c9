/*
 * Type token for resolving DeviceRegistry, which the firmware sync notifier provider needs.
 */
package de.ixnora.mifare.di

import de.ixnora.mifare.device.update.DeviceRegistry
import org.kodein.di.TypeReference

class DeviceRegistryInstanceToken : TypeReference<DeviceRegistry>()

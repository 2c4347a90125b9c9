package de.ixnora.mifare.di

import de.ixnora.mifare.device.update.DeviceStore
import org.kodein.di.TypeReference

/**
 * DeviceStore lives in de.ixnora.mifare.device.update, not de.ixnora.mifare.devices.
 */
class DeviceStoreInstanceToken : TypeReference<DeviceStore>()

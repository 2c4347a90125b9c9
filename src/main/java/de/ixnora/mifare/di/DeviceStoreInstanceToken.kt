package de.ixnora.mifare.di

import de.ixnora.mifare.device.update.DeviceStore
import org.kodein.di.z

/**
 * DeviceStore lives in de.ixnora.mifare.device.update, not de.ixnora.mifare.devices.
 */
class DeviceStoreInstanceToken : z<DeviceStore>()

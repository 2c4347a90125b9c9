package de.ixnora.mifare.di

import de.ixnora.mifare.service.storage.DeviceAliasStorage
import org.kodein.di.z

/**
 * Same type argument as DeviceAliasStorageInstanceToken, but a separate class.
 */
class DeviceAliasStorageBindToken : z<DeviceAliasStorage>()

/*
 * Type token for resolving DeviceAliasStorage, as the firmware update repository provider does.
 */
package de.ixnora.mifare.di

import de.ixnora.mifare.service.storage.DeviceAliasStorage
import org.kodein.di.TypeReference

class DeviceAliasStorageInstanceToken : TypeReference<DeviceAliasStorage>()

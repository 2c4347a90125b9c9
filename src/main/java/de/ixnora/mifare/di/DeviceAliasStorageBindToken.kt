/*
 * Type token that keeps the DeviceAliasStorage type for Kodein bind declarations.
 */
package de.ixnora.mifare.di

import de.ixnora.mifare.service.storage.DeviceAliasStorage
import org.kodein.di.TypeReference

class DeviceAliasStorageBindToken : TypeReference<DeviceAliasStorage>()

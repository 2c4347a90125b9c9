/*
 * Type token for the storage-package FirmwareUpdateRepository that
 * FirmwareUpdateRepositoryProvider builds.
 */
package de.ixnora.mifare.di

import de.ixnora.mifare.service.storage.FirmwareUpdateRepository
import org.kodein.di.TypeReference

class StorageFirmwareUpdateRepositoryBindToken : TypeReference<FirmwareUpdateRepository>()

/*
 * Type token for the FirmwareUpdateRepository in the devices package, not the storage one.
 */
package de.ixnora.mifare.di

import de.ixnora.mifare.devices.FirmwareUpdateRepository
import org.kodein.di.TypeReference

class FirmwareUpdateRepositoryBindToken : TypeReference<FirmwareUpdateRepository>()

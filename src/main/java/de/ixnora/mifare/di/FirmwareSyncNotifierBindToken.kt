/*
 * Type token that keeps the FirmwareSyncNotifier type for Kodein bind declarations.
 */
package de.ixnora.mifare.di

import de.ixnora.mifare.devices.FirmwareSyncNotifier
import org.kodein.di.TypeReference

class FirmwareSyncNotifierBindToken : TypeReference<FirmwareSyncNotifier>()

package de.ixnora.mifare.di

import de.ixnora.mifare.devices.FirmwareSyncNotifier
import org.kodein.di.z

/**
 * Carries FirmwareSyncNotifier, matching FirmwareSyncNotifierProvider's return type.
 */
class FirmwareSyncNotifierBindToken : z<FirmwareSyncNotifier>()

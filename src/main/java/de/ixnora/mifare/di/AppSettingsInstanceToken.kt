package de.ixnora.mifare.di

import de.ixnora.mifare.service.storage.AppSettings
import org.kodein.di.z

/**
 * Used by DefaultJobQueueProvider and DeviceListFilterProvider; AppSettingsProvider builds an
 * AppSettings.
 */
class AppSettingsInstanceToken : z<AppSettings>()

package de.ixnora.mifare.di

import de.ixnora.mifare.service.storage.AppSettings
import org.kodein.di.z

/**
 * Same type argument as AppSettingsInstanceToken; AppSettingsProvider builds that type.
 */
class AppSettingsBindToken : z<AppSettings>()

/*
 * Type token for AppSettings, used by providers that request the settings instance.
 */
package de.ixnora.mifare.di

import de.ixnora.mifare.service.storage.AppSettings
import org.kodein.di.TypeReference

class AppSettingsInstanceToken : TypeReference<AppSettings>()

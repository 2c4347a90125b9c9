/*
 * Type token carrying AppSettings so Kodein can bind that type without erasure.
 */
package de.ixnora.mifare.di

import de.ixnora.mifare.service.storage.AppSettings
import org.kodein.di.TypeReference

class AppSettingsBindToken : TypeReference<AppSettings>()

package de.ixnora.mifare.di

import android.content.SharedPreferences
import org.kodein.di.z

/**
 * Both AppSettingsProvider and LastUpdateStorageProvider read preferences through this token.
 */
class SharedPreferencesInstanceToken : z<SharedPreferences>()

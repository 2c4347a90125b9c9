/*
 * Type token for Android SharedPreferences, read by the settings and last-update storage
 * providers.
 */
package de.ixnora.mifare.di

import android.content.SharedPreferences
import org.kodein.di.TypeReference

class SharedPreferencesInstanceToken : TypeReference<SharedPreferences>()

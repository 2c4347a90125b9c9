/*
 * Type token for the Android Context, requested by the firmware logger and notifier providers.
 */
package de.ixnora.mifare.di

import android.content.Context
import org.kodein.di.TypeReference

class ContextInstanceToken : TypeReference<Context>()

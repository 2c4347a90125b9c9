/*
 * Callbacks handed the Firebase Remote Config instance when it is initialized and when it is
 * updated.
 */
package de.ixnora.mifare.service.remote.config

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

interface RemoteConfigListener {

	fun onConfigUpdated(config: FirebaseRemoteConfig)

	fun onConfigInitialized(config: FirebaseRemoteConfig)
}

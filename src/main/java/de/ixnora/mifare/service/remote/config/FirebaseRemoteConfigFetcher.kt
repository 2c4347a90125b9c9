/*
 * Configures the Firebase Remote Config instance and hands its values to every registered
 * listener. Construction sets the minimum fetch interval and at once calls onConfigInitialized
 * with the values already active. Each later fetch calls onConfigUpdated only when
 * fetchAndActivate succeeds.
 */
package de.ixnora.mifare.service.remote.config

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import timber.log.Timber
import java.util.concurrent.TimeUnit

class FirebaseRemoteConfigFetcher(
		private val firebaseRemoteConfig: FirebaseRemoteConfig,
		private val listeners: Set<RemoteConfigListener>
) : RemoteConfigFetcher {

	companion object {

		private const val MIN_FETCH_INTERVAL_SECONDS = 3L
		private const val FETCH_INTERVAL_SECONDS = 1L
	}

	init {
		firebaseRemoteConfig.setConfigSettingsAsync(FirebaseRemoteConfigSettings.Builder()
				.setMinimumFetchIntervalInSeconds(TimeUnit.HOURS.toSeconds(MIN_FETCH_INTERVAL_SECONDS))
				.build())
		// Runs before any fetch completes, so listeners first see whatever values are already
		// active.
		listeners.forEach { it.onConfigInitialized(firebaseRemoteConfig) }
	}

	override fun fetch() {
		firebaseRemoteConfig.fetchAndActivate().addOnCompleteListener { task ->
			Timber.d("Firebase remote config updated, success: ${task.isSuccessful} ")
			if (task.isSuccessful) {
				listeners.forEach { it.onConfigUpdated(firebaseRemoteConfig) }
			}
		}
	}
}

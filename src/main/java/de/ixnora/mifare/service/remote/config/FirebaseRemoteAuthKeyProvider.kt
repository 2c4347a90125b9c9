/*
 * Turns remote config values into auth key events, both on initialization and on each update. It
 * takes the first key carrying the auth prefix and, if that key's value is non-empty, emits the
 * key name without the prefix together with the value. The keys are sent through a PublishSubject,
 * so subscribers see only keys emitted after they subscribe.
 */
package de.ixnora.mifare.service.remote.config

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import de.ixnora.mifare.service.remote.config.RemoteAuthKeyProvider.KeyValue
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.subjects.PublishSubject
import timber.log.Timber

class FirebaseRemoteAuthKeyProvider : RemoteAuthKeyProvider, RemoteConfigListener {

	private val keySignal = PublishSubject.create<KeyValue>()

	private fun processConfig(config: FirebaseRemoteConfig) {
		// Only the first matching key is used; any others with the prefix are ignored.
		val authKey = config.getKeysByPrefix(AUTH_KEY_PREFIX).firstOrNull()
		if (authKey != null) {
			Timber.d("Firebase Remote Auth Key: $authKey")
			val authKeyValue = config.getString(authKey)
			if (authKeyValue.isNotEmpty()) {
				// replace removes every occurrence of the prefix in the name, not just the leading
				// one.
				keySignal.onNext(KeyValue(authKey.replace(AUTH_KEY_PREFIX, ""), authKeyValue))
			}
		}
	}

	override fun onConfigUpdated(config: FirebaseRemoteConfig) = processConfig(config)

	override fun onConfigInitialized(config: FirebaseRemoteConfig) = processConfig(config)

	/**
	 * BUFFER queues keys for slow consumers instead of dropping them.
	 */
	override fun observeKeys(): Flowable<KeyValue> = keySignal.toFlowable(BackpressureStrategy.BUFFER)

	companion object {
		private const val AUTH_KEY_PREFIX = "eniq_auth_"
	}
}

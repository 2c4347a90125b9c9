/*
 * Publishes named auth keys as a stream of name and value pairs.
 */
package de.ixnora.mifare.service.remote.config

import io.reactivex.Flowable

interface RemoteAuthKeyProvider {

	data class KeyValue(val name: String, val value: String)

	fun observeKeys(): Flowable<KeyValue>
}

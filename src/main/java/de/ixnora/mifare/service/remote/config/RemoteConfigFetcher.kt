/*
 * Contract for triggering a remote configuration fetch without returning a result.
 */
package de.ixnora.mifare.service.remote.config

interface RemoteConfigFetcher {

	fun fetch()
}

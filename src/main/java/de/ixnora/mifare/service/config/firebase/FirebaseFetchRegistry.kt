package de.ixnora.mifare.service.config.firebase

import de.ixnora.mifare.service.remote.config.RemoteConfigFetcher

/**
 * Starts remote config fetches: once when the app starts, and again whenever the home screen sees
 * the network come back.
 */
class FirebaseFetchRegistry(private val fetcher: RemoteConfigFetcher) {

    fun start() = fetcher.fetch()

    fun fetchConfig() = fetcher.fetch()
}

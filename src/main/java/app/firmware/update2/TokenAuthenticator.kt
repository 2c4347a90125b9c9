/*
 * OkHttp calls this authenticator to retry a request that carried an Authorization header: it
 * refreshes the token and rebuilds the request with a Bearer header. Callers serialize on this
 * instance, and a thread that sees the key changed while it waited reuses the new key without
 * requesting another.
 */
package app.firmware.update2

import firmware.constants.RestApiOptions
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route
import timber.log.Timber
import java.util.concurrent.atomic.AtomicLong

class TokenAuthenticator(private val apiOptions: RestApiOptions) : Authenticator {

    companion object {
        const val HEADER_NAME = "Authorization"
        const val TOKEN_PREFIX = "Bearer"
    }

    private val lastRefreshTime = AtomicLong()

    override fun authenticate(route: Route?, response: Response): Request? {
        if (response.request().header(HEADER_NAME) == null) {
            return null // The request carried no token, so there is nothing to refresh.
        }

        // Read outside the lock, so that comparing it inside the lock shows whether another thread
        // refreshed the key meanwhile.
        val previousKey = apiOptions.apiKey
        return synchronized(this) {
            var currentKey = apiOptions.apiKey
            // Only refresh if no other thread has refreshed the key meanwhile.
            if (currentKey == previousKey) {
                try {
                    // Blocks the calling OkHttp thread until a token arrives. A failure is logged
                    // and rethrown, which fails the call instead of retrying.
                    currentKey = apiOptions.requestToken().blockingGet()
                    lastRefreshTime.set(System.currentTimeMillis())
                } catch (e: Exception) {
                    Timber.e(e, "Can't refresh token")
                    throw e
                }
            }
            response.request()
                .newBuilder()
                .removeHeader(HEADER_NAME)
                .addHeader(HEADER_NAME, "$TOKEN_PREFIX $currentKey")
                .build()
        }
    }
}

/*
 * Supplies REST client settings: timeouts, base URL, optional API key, OkHttp interceptors and an
 * asynchronous token source.
 */
package firmware.constants

import okhttp3.Interceptor
import io.reactivex.Single

interface RestApiOptions {

    val connectTimeout: Long
    val readTimeout: Long

    val baseUrl: String

    val apiKey: String?

    fun requestToken(): Single<String>

    val listeners: List<Interceptor>
}

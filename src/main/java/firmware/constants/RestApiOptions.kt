package firmware.constants

import h.t
import io.reactivex.Single

interface RestApiOptions {

    fun getConnectTimeout(): Long
    fun getReadTimeout(): Long

    fun getBaseUrl(): String

    fun getApiKey(): String

    /**
     * Fetched asynchronously, unlike every other option here.
     */
    fun getToken(): Single<String>

    fun getInterceptors(): List<t>
}

package io.janet

import app.firmware.update2.TokenAuthenticator
import com.google.gson.Gson
import firmware.constants.FirmwareLogger
import firmware.constants.RestApiOptions
import firmware.request.AuthorizedRequest
import io.janet.gson.GsonConverter
import io.janet.okhttp3.OkClient
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/**
 * The firmware server's REST service: the request classes of firmware.request sent to the options'
 * base URL with their timeouts and interceptors. A request without an Authorization header gets the
 * Bearer token (asked for once and then kept by the options); a 401 refreshes it through
 * TokenAuthenticator.
 */
class FirmwareUpdateAPIService(
    private val options: RestApiOptions,
    private val firmwareLogger: FirmwareLogger,
) : HttpActionService(
    options.baseUrl,
    OkClient(
        OkHttpClient.Builder()
            .connectTimeout(options.connectTimeout, TimeUnit.SECONDS)
            .readTimeout(options.readTimeout, TimeUnit.SECONDS)
            .apply { options.listeners.forEach { addInterceptor(it) } }
            .authenticator(TokenAuthenticator(options))
            .build()
    ),
    GsonConverter(Gson()),
) {

    override fun <A> sendInternal(holder: ActionHolder<A>) {
        val action = holder.action()
        if (action is AuthorizedRequest && action.authorization == null) {
            val token = try {
                options.apiKey ?: options.requestToken().blockingGet()
            } catch (e: Throwable) {
                throw JanetException("No token for the firmware server", e)
            }
            action.authorization = "${TokenAuthenticator.TOKEN_PREFIX} $token"
        }
        firmwareLogger.logMessage("Firmware server: ${action!!::class.java.simpleName}")
        super.sendInternal(holder)
    }
}

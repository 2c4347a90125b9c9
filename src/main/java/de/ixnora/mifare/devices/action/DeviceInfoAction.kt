package de.ixnora.mifare.devices.action

import de.ixnora.mifare.service.base.KodeinService
import de.ixnora.mifare.service.janet.VerifyKeyRequest
import de.ixnora.mifare.service.remote.config.RemoteAuthKeyProvider
import de.ixnora.mifare.service.remote.config.RemoteConfigFetcher
import io.janet.Janet
import io.janet.command.annotations.CommandAction
import org.kodein.di.generic.instance

/**
 * Gets the firmware API token: asks remote config for the auth key, waits for the next key it
 * delivers and has the key sign-in service verify it. The result (and token) is the token the service answers.
 */
@CommandAction
class DeviceInfoAction : KodeinService<String>() {

    private val authKeyProvider: RemoteAuthKeyProvider by instance()
    private val configFetcher: RemoteConfigFetcher by instance()
    private val janet: Janet by instance()

    val token: String
        get() = result

    override fun run(callback: CommandCallback<String>) {
        // Listens before the fetch: the provider hands a key only to those listening when it comes
        val nextKey = authKeyProvider.observeKeys().firstOrError().toFuture()
        configFetcher.fetch()
        val key = nextKey.get()
        val request = janet.createPipe(VerifyKeyRequest::class.java)
            .createObservableResult(VerifyKeyRequest(VerifyKeyRequest.Params(key.name, key.value), key.name, key.value))
            .blockingGet()
        val token = request.response?.token
        if (token == null) {
            callback.onFail(IllegalStateException("Key not verified (${request.statusCode}): ${request.errorResponse?.message}"))
        } else {
            callback.onSuccess(token)
        }
    }
}

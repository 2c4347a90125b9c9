package de.ixnora.mifare.devices.action

import de.ixnora.mifare.service.base.KodeinService
import de.ixnora.mifare.service.janet.VerifyKeyRequest
import de.ixnora.mifare.service.remote.config.RemoteAuthKeyProvider
import io.janet.Janet
import io.janet.command.annotations.CommandAction
import org.kodein.di.generic.instance

/**
 * Gets the firmware API token: waits for the next auth key that remote config delivers and has the
 * key sign-in service verify it. The result (and token) is the token the service answers.
 */
@CommandAction
class DeviceInfoAction : KodeinService<String>() {

    private val authKeyProvider: RemoteAuthKeyProvider by instance()
    private val janet: Janet by instance()

    val token: String
        get() = result

    override fun run(callback: CommandCallback<String>) {
        val key = authKeyProvider.observeKeys().blockingFirst()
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

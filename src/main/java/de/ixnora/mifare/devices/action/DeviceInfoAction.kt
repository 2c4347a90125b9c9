package de.ixnora.mifare.devices.action

import de.ixnora.mifare.service.base.KodeinService
import de.ixnora.mifare.service.janet.VerifyKeyRequest
import de.ixnora.mifare.service.remote.config.RemoteAuthKeyProvider
import io.janet.Command.CommandCallback
import io.janet.Janet
import io.janet.command.annotations.CommandAction
import org.kodein.di.generic.instance

/**
 * Gets the firmware server's token: the auth key from the remote config is verified at the key
 * service (VerifyKeyRequest), which answers the token. Sent through PipeHolder's pipe, where
 * KodeinCommandWrapper injects the graph.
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
            .createObservableResult(VerifyKeyRequest(VerifyKeyRequest.Params(key.name, key.value), "", ""))
            .blockingGet()
        val response = request.response
        if (response == null) {
            callback.onFail(IllegalStateException("Key not verified (${request.statusCode}): ${request.errorResponse?.message}"))
        } else {
            callback.onSuccess(response.token)
        }
    }
}

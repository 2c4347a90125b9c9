/*
 * Janet HTTP action that POSTs a name and key as a JSON body. The consumer id, consumer secret and
 * a JSON accept header go as request headers. After execution Janet fills statusCode and the
 * response or errorResponse field according to their annotations.
 */
package de.ixnora.mifare.service.janet

import com.google.gson.annotations.SerializedName
import io.janet.http.annotations.Body
import io.janet.http.annotations.HttpAction
import io.janet.http.annotations.RequestHeader
import io.janet.http.annotations.Response
import io.janet.http.annotations.Status
import io.janet.http.annotations.Url

@HttpAction(method = HttpAction.Method.POST)
class VerifyKeyRequest(
        @Body
        val params: Params,

        @RequestHeader("X-Consumer-ID")
        val consumerId: String,

        @RequestHeader("X-Consumer-Secret")
        val consumerSecret: String
) {

    @Response(-1)
    var response: ResponseData? = null

    @Response(-2)
    var errorResponse: ErrorResponse? = null

    @Status
    var statusCode: Int = 0

    /**
     * Read from the key.verify.url system property each time a request is constructed. The
     * built-in address is used when the property is unset.
     */
    @Url
    val url = System.getProperty("key.verify.url", "https://auth.lockservice.example/keys/verify")

    @RequestHeader("accept")
    val acceptHeader = "application/json"

    /**
     * The SerializedName values fix the JSON keys independently of the Kotlin property names.
     */
    data class Params(
            @SerializedName("name")
            val name: String,

            @SerializedName("key")
            val key: String
    )

    data class ResponseData(
            @SerializedName("token")
            val token: String
    )

    data class ErrorResponse(
            @SerializedName("message")
            val message: String
    )
}

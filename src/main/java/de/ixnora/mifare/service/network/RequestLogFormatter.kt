package de.ixnora.mifare.service.network

import okhttp3.Request
import okio.Buffer

/**
 * A request as one log entry: method and URL, the headers, and the body when there is one.
 */
class RequestLogFormatter(private val request: Request) {

    fun format(): String {
        val body = request.body()?.let { requestBody -> Buffer().also { requestBody.writeTo(it) }.readUtf8() }
        return buildString {
            append(request.method()).append(' ').append(request.url())
            request.headers().names().forEach { append('\n').append(it).append(": ").append(request.header(it)) }
            if (body != null) append("\n\n").append(body)
        }
    }
}

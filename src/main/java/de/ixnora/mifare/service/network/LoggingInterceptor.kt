package de.ixnora.mifare.service.network

import okhttp3.Interceptor
import okhttp3.Response

class LoggingInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val requestBuilder = originalRequest.newBuilder()

        // A copy is formatted so the original request is passed on untouched
        val formattedString = RequestLogFormatter(requestBuilder.build()).format()

        // The formatted text is handed on before the request proceeds, so it is produced even if
        // the call then fails.
        timber.log.Timber.d(formattedString)

        return chain.proceed(originalRequest)
    }
}

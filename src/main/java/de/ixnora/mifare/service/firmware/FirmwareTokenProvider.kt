/*
 * Supplies REST settings to the firmware update library and gets its API key from the device.
 * requestToken sends a DeviceInfoAction through the pipe and fails if no result arrives within 60
 * seconds. It caches the returned token, and apiKey reports that token until the next successful
 * request.
 */
package de.ixnora.mifare.service.firmware

import de.ixnora.mifare.devices.PipeHolder
import de.ixnora.mifare.devices.action.DeviceInfoAction
import de.ixnora.mifare.service.network.LoggingInterceptor
import firmware.constants.RestApiOptions
import io.reactivex.Single
import java.util.concurrent.TimeUnit

class FirmwareTokenProvider(
		private val getTokenInteractor: PipeHolder
) : RestApiOptions {

	companion object {
		const val TIMEOUT_SECONDS = 60L
		const val RETRY_DELAY_SECONDS = 30L
	}

	var token: String? = null

	/**
	 * Both the connect and read timeouts use the 30-second retry constant, not TIMEOUT_SECONDS.
	 */
	override val connectTimeout: Long
		get() = RETRY_DELAY_SECONDS
	override val readTimeout: Long
		get() = RETRY_DELAY_SECONDS
	/**
	 * Read once at construction from a system property, falling back to the default.
	 */
	override val baseUrl: String = System.getProperty("firmware.server.url", "https://fw-update.example/")

	override val apiKey: String?
		get() = token

	override val listeners: List<LoggingInterceptor> = listOf(LoggingInterceptor())

	override fun requestToken(): Single<String> =
			getTokenInteractor.pipe.createObservableResult(DeviceInfoAction())
					.timeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
					.map { it.token }
					.doOnSuccess { this.token = it }
}

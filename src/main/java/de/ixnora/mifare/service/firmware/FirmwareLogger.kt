package de.ixnora.mifare.service.firmware

import android.content.Context
import android.net.Uri
import lib.sdk.core.device.model.SerialNumber
import support.util.conditional.LogSink
import lib.sdk.core.firmware.update.UpdateLogger
import lib.sdk.core.firmware.update.model.domain.FirmwareSerialNumber
import timber.log.Timber
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

class FirmwareLogger(val context: Context) : LogSink, UpdateLogger {

	/**
	 * Always throws IllegalAccessException.
	 */
	fun getDefaultUri(): Uri = throw IllegalAccessException("Should not be accessible")

	/**
	 * Always throws IllegalAccessException, for any serial number.
	 */
	@Throws(IllegalAccessException::class)
	fun getSerialUri(serialNumber: SerialNumber): Uri = throw IllegalAccessException("Should not be accessible")

	/**
	 * Locale.US keeps the digits ASCII whatever the device locale is.
	 */
	private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)

	override fun logMessage(message: String) {
	}

	override fun log(serialNumber: SerialNumber, message: String) {
		logAction(serialNumber, "Communication", message)
	}

	override fun logStateChange(serialNumber: FirmwareSerialNumber, details: String) {
	}

	fun logAction(deviceSerialNumber: SerialNumber, actionName: String, details: String) {
	}

	private fun appendLogEntry(fileName: String, action: String, detail: String) {
		val file = File(context.getExternalFilesDir(null), fileName)
		// A new file starts with the current time as lastModified, so it is not cleared on this
		// call.
		if (file.exists().not()) {
			file.createNewFile()
		}
		// Every append refreshes lastModified, so clearing happens only after a day with no
		// writes.
		val modified = file.lastModified()
		// Start a fresh log once the file is older than a day
		if (System.currentTimeMillis() - modified > TimeUnit.MILLISECONDS.convert(1, TimeUnit.DAYS)) {
			// Truncates in place instead of deleting, so the file keeps existing.
			file.writeText("")
		}

		val dateString = dateFormat.format(Date())
		Timber.d("$dateString: action - $action, detail - $detail\n")
		// Each entry is followed by a blank line.
		file.appendText("$dateString: action - $action, detail - $detail\n" + "\n")
	}
}

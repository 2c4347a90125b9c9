/*
 * Writes timestamped entries to text files in the app's external files directory, one shared log
 * plus one per device, and exposes those files as FileProvider URIs for sharing. Device entries go
 * through logAction, which writes to the device file and mirrors a copy, prefixed with the
 * formatted serial, into the shared log. Every entry is also sent to Timber at debug level. Each
 * write path reaches appendLogEntry through a synchronized method, so writes share the instance
 * lock.
 */
package de.ixnora.mifare.service.firmware

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import device.model.SerialNumber
import support.util.conditional.LogSink
import firmware.constants.FirmwareLogger as UpdateLogger
import app.firmware.update.model.SerialNumber as FirmwareSerialNumber
import timber.log.Timber
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

class FirmwareLogger(val context: Context) : LogSink, UpdateLogger {

	/**
	 * The app's log, shared through the app's FileProvider.
	 */
	fun getDefaultUri(): Uri = uriOf(DEFAULT_LOG)

	/**
	 * The log of one device, shared through the app's FileProvider.
	 */
	fun getSerialUri(serialNumber: SerialNumber): Uri = uriOf(serialLog(serialNumber))

	/**
	 * The file is created empty if missing so FileProvider has a real file to point at; the
	 * authority, package name plus .fileprovider, must match the provider declared in the
	 * manifest.
	 */
	private fun uriOf(fileName: String): Uri {
		val file = File(context.getExternalFilesDir(null), fileName)
		if (file.exists().not()) {
			file.createNewFile()
		}
		return FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
	}

	private fun serialLog(serialNumber: SerialNumber) = "log_${serialNumber.hex}.txt"

	/**
	 * SimpleDateFormat is not thread-safe; it is used only inside appendLogEntry, which runs under
	 * the instance lock.
	 */
	private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)

	@Synchronized
	override fun logMessage(message: String) {
		appendLogEntry(DEFAULT_LOG, "Message", message)
	}

	override fun log(serialNumber: SerialNumber, message: String) {
		logAction(serialNumber, "Communication", message)
	}

	override fun logStateChange(serialNumber: FirmwareSerialNumber, details: String) {
		// Converts the update library's serial type into the device one by its raw bytes.
		logAction(SerialNumber(serialNumber.bytes), "Firmware update", details)
	}

	@Synchronized
	fun logAction(deviceSerialNumber: SerialNumber, actionName: String, details: String) {
		appendLogEntry(serialLog(deviceSerialNumber), actionName, details)
		appendLogEntry(DEFAULT_LOG, actionName, "${deviceSerialNumber.formatted}: $details")
	}

	private fun appendLogEntry(fileName: String, action: String, detail: String) {
		val file = File(context.getExternalFilesDir(null), fileName)
		if (file.exists().not()) {
			file.createNewFile()
		}
		val modified = file.lastModified()
		// Start a fresh log once the file is older than a day
		if (System.currentTimeMillis() - modified > TimeUnit.MILLISECONDS.convert(1, TimeUnit.DAYS)) {
			// Each append updates the modification time, so clearing happens only after more than
			// a day with no writes, not once per calendar day.
			file.writeText("")
		}

		val dateString = dateFormat.format(Date())
		Timber.d("$dateString: action - $action, detail - $detail\n")
		// Each entry is followed by a blank line.
		file.appendText("$dateString: action - $action, detail - $detail\n" + "\n")
	}

	companion object {
		private const val DEFAULT_LOG = "log.txt"
	}
}

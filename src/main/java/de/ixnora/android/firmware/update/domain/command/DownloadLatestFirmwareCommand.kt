/*
 * Downloads a device's firmware binary and its vtag file at the same time and checks each against
 * an expected MD5. It returns the absolute paths of both files. Names are built from the serial
 * number and target version, so files for other versions of the same device share a prefix and are
 * deleted once both downloads complete. If a checksum does not match, that file is deleted and the
 * merged Completable fails, which reaches onFail.
 */
package de.ixnora.android.firmware.update.domain.command

import firmware.subscription.track
import app.firmware.update.FileStore
import app.firmware.update.model.SerialNumber
import firmware.update.model.Version
import io.janet.Command
import io.janet.Command.CommandCallback
import io.janet.command.annotations.CommandAction
import io.reactivex.Completable
import io.reactivex.rxkotlin.subscribeBy
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException
import java.io.OutputStream
import java.security.DigestInputStream
import java.security.MessageDigest

@CommandAction
class DownloadLatestFirmwareCommand(
    private val fileUtil: FileStore,
    private val serialNumber: SerialNumber,
    private val latestVersion: Version,
    private val binary: FileData,
    private val vtag: FileData,
) : Command<DownloadLatestFirmwareCommand.DownloadedPath>() {
    data class DownloadedPath(
        val binaryPath: String,
        val vtagPath: String
    )

    data class FileData(
        val downloadUrl: String,
        val fileMd5: String
    )

    // Streams the response body into a file of the app's file storage
    private fun downloadFile(fileName: String, url: String, expectedMd5: String): Completable {
        /**
         * The request runs only when subscribed, blocking on the subscribing thread, and its
         * effects repeat for each subscription.
         */
        return Completable.fromCallable {
            val client = OkHttpClient()
            val request = Request.Builder()
                .url(url)
                .build()
            val response = client.newCall(request).execute()
            val digest = MessageDigest.getInstance("MD5")
            // Every byte read through this stream updates the digest, so the hash is ready after
            // the copy without reading the file again.
            val bis = DigestInputStream(response.body()!!.byteStream(), digest)
            // If the output cannot be opened, the response stream is closed before the error is
            // rethrown.
            val fos: OutputStream = try {
                fileUtil.openOutput(fileName)
            } catch (e: Throwable) {
                bis.close()
                throw e
            }
            try {
                bis.copyTo(fos)
            } finally {
                bis.close()
                fos.close()
            }

            // Two lowercase hex digits per byte; for example, byte 0x0a becomes "0a". The
            // comparison ignores case and trims the expected value, so an upper-case value with a
            // trailing newline still matches.
            val actualMd5 = digest.digest().joinToString("") { "%02x".format(it) }
            if (!actualMd5.equals(expectedMd5.trim(), ignoreCase = true)) {
                fileUtil.deleteFilesWhere { it == fileName }
                throw IOException("MD5 mismatch for $fileName")
            }

            Unit
        }
    }

    override fun run(callback: CommandCallback<DownloadedPath>) {
        // The binary name uses serialNumber.firstByteHex() and the vtag name uses
        // serialNumber.toHex(); each name then gets the version's string form.
        val prefixBinary = "binary_${serialNumber.firstByteHex()}"
        val binaryFileName = "${prefixBinary}_$latestVersion"

        val prefixVtag = "vtag_${serialNumber.toHex()}"
        val vtagFileName = "${prefixVtag}_$latestVersion"

        // merge subscribes to both downloads at once; the first error ends the whole Completable
        // and skips the cleanup below.
        val downloadCommand = Completable.merge(
            listOf(
                downloadFile(vtagFileName, vtag.downloadUrl, vtag.fileMd5),
                downloadFile(binaryFileName, binary.downloadUrl, binary.fileMd5)
            )
        )

        track(downloadCommand.subscribeBy(
            onError = { callback.onFail(it) },
            onComplete = {
                // Keep only the files just downloaded, drop older ones of the same device
                fileUtil.deleteFilesWhere { it.startsWith(prefixBinary) && it != binaryFileName }
                fileUtil.deleteFilesWhere { it.startsWith(prefixVtag) && it != vtagFileName }
                val fwPath = fileUtil.fileFor(
                    binaryFileName
                ).absolutePath
                val vTagPath = fileUtil.fileFor(
                    vtagFileName
                ).absolutePath
                callback.onSuccess(DownloadedPath(
                    binaryPath = fwPath,
                    vtagPath = vTagPath
                ))
            }
        ))
    }
}

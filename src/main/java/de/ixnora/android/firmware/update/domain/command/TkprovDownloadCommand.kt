/*
 * Downloads one file from a URL into file storage under a name built from the serial number and
 * returns the file's absolute path. Any earlier file with that name is deleted before the download
 * starts. An unsuccessful HTTP status fails with an IOException before the output file is opened.
 * No checksum is verified here.
 */
package de.ixnora.android.firmware.update.domain.command

import firmware.subscription.track
import app.firmware.update.FileStore
import io.janet.Command
import io.janet.Command.CommandCallback
import io.janet.command.annotations.CommandAction
import io.reactivex.Completable
import io.reactivex.rxkotlin.subscribeBy
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException
import java.io.OutputStream

@CommandAction
class TkprovDownloadCommand(
    private val fileUtil: FileStore,
    private val serialNumber: String,
    private val fileUrl: String
) : Command<String>() {
    // Streams the response body into a file of the app's file storage
    private fun downloadFile(fileName: String, url: String): Completable {
        // Runs only when subscribed, blocking the subscribing thread for the request and the copy.
        return Completable.fromCallable {
            val client = OkHttpClient()
            val request = Request.Builder()
                .url(url)
                .build()
            val response = client.newCall(request).execute()
            // Closes the response before throwing so its connection is released; the status code
            // goes into the message.
            if (!response.isSuccessful) {
                response.close()
                throw IOException("Download failed with HTTP status ${response.code()}")
            }
            val bis = response.body()!!.byteStream()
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

            Unit
        }
    }

    override fun run(callback: CommandCallback<String>) {
        // A serial number of "ABC" gives "tkprov-ABC.tklp".
        val fileName = "tkprov-${serialNumber}.tklp"
        // Deleted first, so no older copy remains under this name if the new download fails.
        fileUtil.deleteFilesWhere { fileName == it }

        val downloadCommand = downloadFile(fileName, fileUrl)
        track(
            downloadCommand.subscribeBy(
                onError = { callback.onFail(it) },
                onComplete = { callback.onSuccess(fileUtil.fileFor(fileName).absolutePath) }
        ))
    }
}

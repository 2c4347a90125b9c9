/*
 * Downloads a firmware archive over HTTP into FileStore, checks its MD5, unpacks it and saves the
 * firmware and certificate pairs to PersistentStorage. run drives the whole flow: it streams and
 * hashes the download, compares the checksum, calls extractArchive (which calls extractEntry for
 * each entry), saves the result, then deletes the archive. Progress is split in two halves, with
 * 0–50 for the download and 50–100 for extraction. Both loops check isCanceled; a canceled
 * download skips verification and extraction but still deletes the archive and reports success.
 * Every throwable raised in run reaches onFail instead of escaping.
 */
package de.ixnora.android.firmware.update.domain.command

import firmware.constants.PersistentStorage
import app.firmware.update.FileStore
import app.firmware.update.model.AvailableVersion
import app.firmware.update.model.FirmwareVersion
import app.firmware.update.model.SerialNumber

import okhttp3.OkHttpClient
import okhttp3.Request

import io.janet.command.annotations.CommandAction
import io.janet.Command
import io.janet.Command.CommandCallback

import timber.log.Timber

import java.io.BufferedInputStream
import java.io.File
import java.io.IOException
import java.security.MessageDigest
import java.util.zip.ZipEntry
import java.util.zip.ZipException
import java.util.zip.ZipFile

@CommandAction
class ArchiveDownloadCommand(private val fileUtil: FileStore,
                             private val persistentStorage: PersistentStorage,
                             type: String,
                             version: FirmwareVersion,
                             private val archive: FileData
) : Command<Unit>()  {
    /**
     * Replaces the placeholder in "archive_%type_%version.zip", giving
     * "archive_<type>_<version>.zip" with the version's string form.
     */
    private val archiveFileName = ARCHIVE_NAME_PATTERN.replace(TYPE_VERSION_PATTERN, "${type}_$version")
    companion object {
        const val TYPE_VERSION_PATTERN = "%type_%version"
        const val ARCHIVE_NAME_PATTERN = "archive_$TYPE_VERSION_PATTERN.zip"
        private const val BUFFER_SIZE = 4096
    }

    /**
     * Download location plus the expected MD5 as hex; run compares it to the computed digest
     * ignoring case.
     */
    data class FileData(val downloadUrl: String, val fileMd5: String)
    /**
     * Extracts entries one by one and sorts them by file name. A name starting with "fw" sets the
     * firmware path, and its third dash-separated field is parsed as the version. A name starting
     * with "vtag" adds a certificate whose device id joins fields 1 and 3. For example,
     * "vtag-AB-x-CD" gives the id "ABCD". One result is built per certificate, and all of them
     * share the last firmware seen.
     */
    private fun extractArchive(
            archiveName: String,
            callback: CommandCallback<Unit>
    ): List<FirmwareFromArchive> {
        ZipFile(fileUtil.fileFor(archiveName)).use { zipFile ->
            val entries = zipFile.entries()
            val certs = mutableListOf<Pair<String,String>>()
            var firmwarePath: String? = null
            var firmwareVersion: FirmwareVersion? = null

            var percentValue = 0
            while (entries.hasMoreElements()) {
                percentValue++
                val entry = entries.nextElement()
                val extractedFile = extractEntry(zipFile, entry)
                // Integer math: entry 3 of 4 gives 3*100/4 = 75, halved to 37, reported as 87.
                var percent = (percentValue * 100/zipFile.size()).div(2)
                // extraction fills the second half of the progress
                callback.onProgress(percent.plus(50))
                val fullPath = extractedFile.absolutePath
                when {
                    extractedFile.name.startsWith("fw") -> {
                        firmwarePath = fullPath
                        firmwareVersion = extractedFile.name.split("-")[2].let { FirmwareVersion.parse(it) }
                    }
                    extractedFile.name.startsWith("vtag") -> {
                        val vtagSplit = extractedFile.name.split("-")
                        val devId = vtagSplit[1] + vtagSplit[3]
                        certs += devId to fullPath
                    }
                }
                Timber.d("$archiveName Extraction Progress is $percent")

                // Checked after the current entry is written, so the entries handled so far still
                // feed the result.
                if (isCanceled) {
                    Timber.d("Download archive is canceled")
                    break
                }
            }

            // Without a firmware file, any certificates found are dropped.
            if (firmwareVersion == null || firmwarePath == null) {
                return emptyList()
            }
            return certs.map{
                FirmwareFromArchive(
                    AvailableVersion(
                        SerialNumber.fromHex(it.first),
                        firmwareVersion
                    ),
                    firmwarePath,
                    it.second
                )
            }
        }
    }

    /**
     * Resolves the entry through FileStore. It refuses any entry whose canonical path lies outside
     * the archive's directory, then copies the bytes one at a time through buffered streams.
     */
    private fun extractEntry(zipFile: ZipFile, entry: ZipEntry): File {
        val target = fileUtil.fileFor(entry.name)
        val baseDir = fileUtil.fileFor(archiveFileName).canonicalFile.parentFile
        if (baseDir != null) {
            // The trailing separator makes the prefix match a whole directory, so "/files/" does
            // not match "/files2/x".
            val basePath = baseDir.path.trimEnd(File.separatorChar) + File.separator
            if (!target.canonicalPath.startsWith(basePath)) {
                throw ZipException("Entry is outside of the target directory: ${entry.name}")
            }
        }
        BufferedInputStream(zipFile.getInputStream(entry)).use { bis ->
            fileUtil.openOutput(entry.name).buffered().use { bos ->
                var b = bis.read()
                while (b != -1) {
                    bos.write(b)
                    b = bis.read()
                }
            }
        }
        return target
    }

    override fun cancel() {
        super.cancel()
        Timber.d("Cancel Download firmware archive")
    }

    override fun run(callback: CommandCallback<Unit>) {
        try {
            val client = OkHttpClient()
            val request = Request.Builder()
                    .url(archive.downloadUrl)
                    .build()
            val response = client.newCall(request).execute()

            // Converted to Float so the ratio below is not integer division.
            val length = response.body()!!.contentLength().toFloat()

            val data = ByteArray(BUFFER_SIZE)
            val digest = MessageDigest.getInstance("MD5")
            response.body()!!.byteStream().use { stream ->
                var total: Float = 0f
                var count = 0
                fileUtil.openOutput(archiveFileName).use { output ->
                    loop@ while (true) {
                        count = stream.read(data)
                        if (count == -1) break
                        output.write(data, 0, count)
                        digest.update(data, 0, count)
                        total += count
                        // download fills the first half of the progress
                        var progress = ((total / length) * 100).toInt().div(2)
                        callback.onProgress(progress)
                        Timber.d("$archiveFileName Download Progress is $progress")
                        if (isCanceled) {
                            Timber.d("Download archive is canceled")
                            break@loop
                        }
                    }
                    output.flush()
                }
            }

            // The checksum is only meaningful for a complete download, so a canceled run skips
            // both the check and the extraction.
            if (!isCanceled) {
                val md5 = digest.digest().joinToString("") { "%02x".format(it) }
                if (!md5.equals(archive.fileMd5, ignoreCase = true)) {
                    // A corrupt archive is removed before failing, so it is not left behind in
                    // storage.
                    fileUtil.deleteTree(fileUtil.fileFor(archiveFileName))
                    throw IOException("Archive checksum does not match")
                }
                val availableVersions = extractArchive(archiveFileName, callback)
                persistentStorage.saveCommands(availableVersions)
            }
            // Only the archive is deleted; extracted files stay where extractEntry wrote them.
            fileUtil.deleteTree(fileUtil.fileFor(archiveFileName))
            callback.onSuccess(Unit)
        } catch (e: Throwable) {
            callback.onFail(e)
        }
    }
}

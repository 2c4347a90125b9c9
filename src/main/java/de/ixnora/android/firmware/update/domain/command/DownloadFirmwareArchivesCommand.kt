/*
 * Starts one ArchiveDownloadCommand per firmware archive through the download pipe and reports
 * them together as a single command. All downloads run at once, and their state events write into
 * one synchronized map keyed by archive type. Each event calls onProgress(0), so listeners read
 * the actual figures through progress. An atomic count of successes decides when the finished map
 * goes to onSuccess, and any failure state goes to onFail.
 */
package de.ixnora.android.firmware.update.domain.command

import firmware.constants.FirmwareRepository.DownloadProgress
import firmware.constants.PersistentStorage
import firmware.model.FirmwareArchive
import firmware.subscription.track
import app.firmware.update.FileStore
import firmware.update.model.Version
import io.janet.ActionPipe
import io.janet.ActionState
import io.janet.Command
import io.janet.Command.CommandCallback
import io.janet.command.annotations.CommandAction
import io.reactivex.rxkotlin.subscribeBy
import timber.log.Timber
import java.util.Collections
import java.util.concurrent.atomic.AtomicInteger

@CommandAction
class DownloadFirmwareArchivesCommand(
    private val archives: List<FirmwareArchive>,
    private val downloadPipe: ActionPipe<ArchiveDownloadCommand>,
    private val persistentStorage: PersistentStorage,
    private val fileUtil: FileStore
) : Command<Map<String, DownloadProgress>>() {

    // Download progress per archive type, updated from the download subscriptions
    private val progressMap = Collections.synchronizedMap(
        archives.associate { it.type.type to DownloadProgress(false, 0) }
    )

    /**
     * Returns the live synchronized map itself rather than a snapshot, so readers see each update
     * as the subscriptions write it.
     */
    val progress: Map<String, DownloadProgress>
        get() = progressMap

    override fun cancel() {
        super.cancel()
        Timber.d("Cancel Fetch firmware archive")
        downloadPipe.cancelLatest()
    }

    /**
     * With no archives no subscription would ever call back, so the command fails at once instead
     * of hanging.
     */
    override fun run(callback: CommandCallback<Map<String, DownloadProgress>>) {
        if (archives.isEmpty()) {
            callback.onFail(IllegalStateException("No archives presented"))
            return
        }

        // Shared by all subscriptions, whose callbacks may run on different threads. With three
        // archives, only the third SUCCESS makes incrementAndGet return 3 and deliver the map. The
        // count is per archive, so two archives of the same type still need two successes even
        // though they share one map entry.
        val completed = AtomicInteger(0)
        for (archive in archives) {
            // Checked only before each download is started; once canceled, the archives that
            // remain are never started.
            if (isCanceled) {
                Timber.d("Fetch archive is canceled")
                break
            }
            // Rebuilds the version from its major, minor and revision parts and passes the
            // archive's URL and expected MD5 for the download.
            val observable = downloadPipe.createObservable(
                ArchiveDownloadCommand(
                    fileUtil,
                    persistentStorage,
                    archive.type.type,
                    Version(
                        archive.version.major,
                        archive.version.minor,
                        archive.version.revision
                    ),
                    ArchiveDownloadCommand.FileData(archive.downloadUrl, archive.fileMd5)
                )
            )

            track(
                observable.subscribeBy(
                    onNext = { state ->
                        when (state.status) {
                            ActionState.Status.START -> callback.onProgress(0)
                            // Stores the reported percentage with done set to false; the callback
                            // gets only a constant 0 as a change signal.
                            ActionState.Status.PROGRESS -> {
                                progressMap[archive.type.type] =
                                    DownloadProgress(false, state.progress)
                                callback.onProgress(0)
                            }
                            // Marks this type as done at 100 before counting it, so the map handed
                            // to onSuccess shows every archive finished.
                            ActionState.Status.SUCCESS -> {
                                progressMap[archive.type.type] =
                                    DownloadProgress(true, 100)
                                callback.onProgress(0)
                                if (completed.incrementAndGet() == archives.size) {
                                    callback.onSuccess(progressMap)
                                }
                            }
                            ActionState.Status.FAIL -> {
                                Timber.e(state.exception, "Failed!")
                                callback.onFail(state.exception)
                            }
                            else -> {
                                // Any status not matched above is also treated as a failure and
                                // passes on the state's exception.
                                callback.onFail(state.exception)
                            }
                        }
                    }
                )
            )
        }
    }
}

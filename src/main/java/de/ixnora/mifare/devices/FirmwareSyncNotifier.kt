/*
 * Turns each emission of the device registry into firmware-update notifications and starts or
 * stops the firmware foreground service. observeDevices keeps only devices in the Updating state,
 * then for each emission calls showProgress, shows or cancels the action-required notification,
 * and posts per-device result notifications with a group summary. notifiedIds is state shared
 * between observeDevices and the two result methods: a job's notifUid is added when its result is
 * posted, and the filters skip ids already present, so each result is announced once for the life
 * of this object. Nothing is posted until observeDevices is called.
 */
package de.ixnora.mifare.devices

import android.app.Notification
import android.app.PendingIntent
import android.app.TaskStackBuilder
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.annotation.DrawableRes
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import de.ixnora.android.service.R
import de.ixnora.mifare.device.update.Device
import de.ixnora.mifare.device.update.DeviceRegistry
import de.ixnora.mifare.device.update.UpdateState
import de.ixnora.mifare.device.update.UpdateState.Updating.UpdatePhase
import de.ixnora.mifare.service.FirmwareInfoService
import de.ixnora.mifare.service.NotificationHelper
import de.ixnora.mifare.ui.HomeActivity
import io.reactivex.rxkotlin.subscribeBy
import timber.log.Timber
import kotlin.math.roundToInt

class FirmwareSyncNotifier(
    private val context: Context,
    private val devicesCache: DeviceRegistry,
    private val notificationManagerAdapter: NotificationHelper,
) {
    private val notifiedIds = mutableSetOf<String>()

    /**
     * Draws the drawable into a square ARGB bitmap whose side is the platform's large-icon height,
     * and throws Resources.NotFoundException if the drawable cannot be loaded.
     */
    private fun Context.createLargeIcon(@DrawableRes iconRes: Int): Bitmap {
        val errorIcon = ContextCompat.getDrawable(this, iconRes) ?: throw Resources.NotFoundException()
        val largeIconWidth = resources
            .getDimensionPixelSize(android.R.dimen.notification_large_icon_height)
        val largeIconHeight = largeIconWidth

        return Bitmap.createBitmap(largeIconWidth, largeIconHeight, Bitmap.Config.ARGB_8888).also {
            val canvas = Canvas(it)
            errorIcon.setBounds(0, 0, canvas.width, canvas.height)
            errorIcon.draw(canvas)
        }
    }

    /**
     * Uses a fixed id, so later emissions replace this notification instead of stacking copies;
     * observeDevices cancels it once no job needs user action.
     */
    private fun showActionRequired() =
        notificationManagerAdapter.showNotification(NOTIFICATION_ID_ACTION_REQUIRED) { ctx ->
            setGroup(ACTION_SYNC_SUCCEEDED)
            setSmallIcon(R.drawable.ic_notification_small)
            setLargeIcon(ctx.createLargeIcon(R.drawable.ic_fw_failed_notif))
            setContentTitle(ctx.getString(R.string.notification_fw_action_required))
            setContentText(ctx.getString(R.string.notification_fw_action_required_subtitle))
            setAutoCancel(true)
            setOngoing(true)

            // Add open in progress intent to notification
            val openInProgress = Intent(ctx, HomeActivity::class.java).apply {
                putExtra("OPEN_IN_PROGRESS", true)
            }
            // Every content intent here uses request code 0 and the same HomeActivity intent, so
            // they resolve to one PendingIntent and FLAG_UPDATE_CURRENT refreshes its extras.
            val pendingIntent = TaskStackBuilder.create(ctx).run {
                addNextIntentWithParentStack(openInProgress)
                getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT)
            }
            setContentIntent(pendingIntent)
        }

    private fun NotificationCompat.Builder.addOpenInProgressIntent(context: Context) {
        val openInProgress = Intent(context, HomeActivity::class.java).apply {
            putExtra("OPEN_IN_PROGRESS", true)
        }
        val pendingIntent = TaskStackBuilder.create(context).run {
            addNextIntentWithParentStack(openInProgress)
            getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT)
        }
        setContentIntent(pendingIntent)
    }

    /**
     * Devices in any other state are dropped; an empty set yields an empty list, which
     * showProgress treats as finished.
     */
    private fun updatingJobs(devices: Set<Device>): List<UpdateState.Updating> = devices
        .mapNotNull { it.state as? UpdateState.Updating }


    private fun showProgress(jobs: List<UpdateState.Updating>) {
        val maxProgress = jobs.size
        // Succeeded, Failed and Initializing jobs count as finished and form the numerator of the
        // overall progress.
        val progress = jobs.count { it.updateState is UpdatePhase.Succeeded || it.updateState is UpdatePhase.Failed || it.updateState is UpdatePhase.Initializing }
        // With no jobs, or all of them finished, the service is stopped rather than updated.
        if (maxProgress == 0 || maxProgress == progress) {
            FirmwareInfoService.stop(context)
        } else {
            // Only the first InProgress job's percentage is used; if none is running, it
            // contributes 0.
            val updating = jobs.firstOrNull { it.updateState is UpdatePhase.InProgress }
            val percentage = if (updating?.updateState is UpdatePhase.InProgress) {
                (updating.updateState as UpdatePhase.InProgress).progress
            } else {
                0
            }
            // Example: 3 jobs, 1 finished and one at 40 percent gives (100 + 40) / 300 ≈ 0.467,
            // sent as 47. maxProgress is never 0 here because that case is handled above.
            val p = if (maxProgress != 0) ((progress * 100 + percentage)
                .toDouble() / (maxProgress * 100)
                    ) else 0.0
            // progress + 1 is the one-based position of the job now running, for example 2 of 3.
            FirmwareInfoService.start(context, progress + 1, maxProgress, (p * 100).roundToInt())
        }
    }

    /**
     * Builds a silent, ongoing, determinate notification whose bar is percentage out of
     * PROGRESS_MAX; the subtitle formats maxProgress before currentProgress.
     */
    fun buildProgressNotification(percentage: Int, currentProgress: Int, maxProgress: Int): Notification =
        notificationManagerAdapter.buildNotification { ctx ->
            setSmallIcon(R.drawable.ic_notification_small)
            setContentTitle(ctx.getString(R.string.notification_background_fw_update_title))
            setContentText(
                ctx.getString(
                    R.string.notification_background_fw_subtitle,
                    maxProgress,
                    currentProgress
                )
            )
            setProgress(PROGRESS_MAX, percentage, false)
            setOngoing(true)
            setAutoCancel(false)
            setSound(null)
            addOpenInProgressIntent(ctx)
        }

    /**
     * An empty list posts nothing, not even the summary. Each job's id comes from its serial
     * number's hash, so a later notification for the same serial replaces the earlier one.
     */
    fun showFailedJobs(jobs: List<UpdateState.Updating>) {
        if (jobs.isNotEmpty()) {
            jobs.forEach { job ->
                notifiedIds += job.notifUid
                notificationManagerAdapter.showNotification(job.serialNumber.hashCode().toInt()) { ctx ->
                    setGroup(ACTION_SYNC_SUCCEEDED)
                    setSmallIcon(R.drawable.ic_notification_small)
                    setLargeIcon(ctx.createLargeIcon(R.drawable.ic_fw_failed_notif))
                    setContentTitle(ctx.getString(R.string.notification_fw_failed_title, job.serialNumber))
                    setContentText(ctx.getString(R.string.notification_fw_failed_subtitle))
                    setAutoCancel(true)
                    setOngoing(true)

                    // Add open in progress intent to notification
                    val openInProgress = Intent(ctx, HomeActivity::class.java).apply {
                        putExtra("OPEN_IN_PROGRESS", true)
                    }
                    val pendingIntent = TaskStackBuilder.create(ctx).run {
                        addNextIntentWithParentStack(openInProgress)
                        getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT)
                    }
                    setContentIntent(pendingIntent)
                }
            }
            // Summary that bundles the group's notifications; setOnlyAlertOnce keeps re-posts on
            // later emissions from alerting again.
            notificationManagerAdapter.showNotification(NOTIFICATION_ID_SUCCEEDED) { _ ->
                setSmallIcon(R.drawable.ic_notification_small)
                setGroup(ACTION_SYNC_SUCCEEDED)
                setGroupSummary(true)
                setOnlyAlertOnce(true)
                setAutoCancel(true)
            }
        }
    }

    /**
     * Like showFailedJobs: an empty list posts nothing, and ids derived from serial numbers make a
     * repeat for the same device replace the old entry.
     */
    fun showCompletedJobs(jobs: List<UpdateState.Updating>) {
        if (jobs.isNotEmpty()) {
            jobs.forEach { job ->
                notifiedIds += job.notifUid
                notificationManagerAdapter.showNotification(job.serialNumber.hashCode().toInt()) { ctx ->
                    setGroup(ACTION_SYNC_FAILED)
                    setLargeIcon(ctx.createLargeIcon(R.drawable.ic_fw_succeed_notif))
                    setSmallIcon(R.drawable.ic_notification_small)
                    setContentTitle(ctx.getString(R.string.notification_fw_completed, job.serialNumber))
                    setAutoCancel(true)
                }
            }

            // Fixed-id summary for this group, replaced rather than duplicated each time results
            // arrive.
            notificationManagerAdapter.showNotification(NOTIFICATION_ID_FAILED) { _ ->
                setSmallIcon(R.drawable.ic_notification_small)
                setGroup(ACTION_SYNC_FAILED)
                setGroupSummary(true)
                setOnlyAlertOnce(true)
                setAutoCancel(true)
            }
        }
    }

    /**
     * The returned subscription is not kept; an error is logged and ends the stream, after which
     * no further notifications are produced.
     */
    fun observeDevices() {
        devicesCache.observeDevices()
            .map { updatingJobs(it) }
            .subscribeBy({ Timber.e(it, "Something went wrong during observing action") }) {

                showProgress(it)

                // NotStarted or Reconnecting jobs need the user to act; a single such job is
                // enough to show the notification.
                if (it.any { job ->
                        job.updateState == UpdatePhase.NotStarted || job.updateState is UpdatePhase.Reconnecting
                    }
                ) {
                    showActionRequired()
                } else {
                    notificationManagerAdapter.cancel(NOTIFICATION_ID_ACTION_REQUIRED)
                }

                // Show completed succeed
                showCompletedJobs(it
                    .filter { job ->
                        (job.updateState is UpdatePhase.Succeeded || job.updateState is UpdatePhase.Initializing) && job.notifUid !in notifiedIds
                    })

                // Failures marked canceled get no notification, and jobs already in notifiedIds
                // are skipped.
                showFailedJobs(it
                    .filter { job ->
                        job.updateState is UpdatePhase.Failed &&
                                !(job.updateState as UpdatePhase.Failed).canceled && job.notifUid !in notifiedIds
                    })
            }
    }

    /**
     * The ids are fixed so that re-posting replaces an existing notification; the two action
     * strings serve as notification group keys.
     */
    companion object {
        const val NOTIFICATION_ID_PROGRESS = 69343
        const val NOTIFICATION_ID_SUCCEEDED = 69344
        const val NOTIFICATION_ID_FAILED = 69345
        const val NOTIFICATION_ID_ACTION_REQUIRED = 70345

        const val ACTION_SYNC_FAILED = "de.ixnora.android.SYNC_FW_FAILED"
        const val ACTION_SYNC_SUCCEEDED = "de.ixnora.android.SYNC_FW_SUCCEED"
        private const val PROGRESS_MAX = 100
    }
}

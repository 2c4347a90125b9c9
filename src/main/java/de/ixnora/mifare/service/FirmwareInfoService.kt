/*
 * Keeps a foreground notification showing firmware sync progress. start packs the count, total and
 * progress into an UPDATE intent and starts the service in the foreground. Each such command reads
 * the values back and passes a notification from the injected notifier to startForeground. stop
 * ends the service, and binding is refused.
 */
package de.ixnora.mifare.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import androidx.core.content.ContextCompat
import de.ixnora.mifare.devices.FirmwareSyncNotifier
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.instance

class FirmwareInfoService : Service(), KodeinAware {
    override val kodein: Kodein by closestKodein()

    /**
     * Resolved lazily from the closest Kodein container on first access, which here is the first
     * UPDATE command.
     */
    private val notificationsInteractor: FirmwareSyncNotifier by instance()

    companion object {
        private const val ACTION_UPDATE = "UPDATE"

        private const val EXTRA_PROGRESS = "PROGRESS"
        private const val EXTRA_COUNT = "COUNT"
        private const val EXTRA_COUNT_ALL = "COUNT_ALL"

        fun start(context: Context, count: Int, countAll: Int, progress: Int) {
            ContextCompat.startForegroundService(context, Intent(context, FirmwareInfoService::class.java)
                    .setAction(ACTION_UPDATE)
                    .putExtra(EXTRA_COUNT, count)
                    .putExtra(EXTRA_COUNT_ALL, countAll)
                    .putExtra(EXTRA_PROGRESS, progress))
        }

        fun stop(context: Context) {
            context.stopService(Intent(context, FirmwareInfoService::class.java))
        }
    }

    override fun onBind(intent: Intent?): IBinder? =
            throw UnsupportedOperationException("Not implemented")

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent?.action == ACTION_UPDATE) {
            val count = intent.getIntExtra(EXTRA_COUNT, 0)
            val countAll = intent.getIntExtra(EXTRA_COUNT_ALL, 0)
            val progress = intent.getIntExtra(EXTRA_PROGRESS, 0)
            // Missing extras default to 0. The fixed id means each update replaces the one
            // notification instead of adding another. The notifier takes progress first, then
            // count and total, which differs from the order start uses.
            startForeground(69343, notificationsInteractor.buildProgressNotification(progress, count, countAll))
        }
        return super.onStartCommand(intent, flags, startId)
    }
}

/*
 * Builds and posts notifications on a single channel. createChannel registers that channel on
 * Android O and newer and should run before anything is posted there. buildNotification only
 * returns the notification, for uses such as startForeground. showNotification posts it under an
 * id, and cancel removes it by id. Both builders take a lambda that gets the builder as receiver
 * plus the context.
 */
package de.ixnora.mifare.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import de.ixnora.android.service.R

class NotificationHelper(
        private val context: Context,
        private val notificationManager: NotificationManager
) {

    companion object {
        private const val CHANNEL_ID = "MifareServiceApp"
    }

    fun createChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = context.getString(R.string.app_name)
            // Low importance with vibration disabled keeps repeated updates quiet.
            NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_LOW).apply {
                enableVibration(false)
            }.also {
                notificationManager.createNotificationChannel(it)
            }
        }
    }

    fun buildNotification(builder: NotificationCompat.Builder.(Context) -> Unit): Notification {
        return NotificationCompat.Builder(context, CHANNEL_ID).also {
            builder(it, context)
        }.build()
    }

    fun showNotification(id: Int, builder: NotificationCompat.Builder.(Context) -> Unit) {

        // Posting again with an id already shown replaces that notification.
        return notificationManager.notify(id, NotificationCompat.Builder(context, CHANNEL_ID).also {
            builder(it, context)
        }.build())
    }

    fun cancel(id: Int) {
        notificationManager.cancel(id)
    }
}

package de.ixnora.mifare.service.share

import android.app.Activity
import android.content.Intent
import android.net.Uri

/**
 * Hands a file to the mail or share app the user picks.
 */
object Support {

    fun sendMail(activity: Activity, uri: Uri, mimeType: String) {
        val intent = Intent(Intent.ACTION_SEND)
            .setType(mimeType)
            .putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivity(Intent.createChooser(intent, null))
    }
}

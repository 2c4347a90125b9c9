package de.ixnora.mifare.di

import de.ixnora.mifare.service.NotificationHelper
import org.kodein.di.z

/**
 * Among these providers, only FirmwareSyncNotifierProvider looks up NotificationHelper.
 */
class NotificationHelperInstanceToken : z<NotificationHelper>()

/*
 * Type token for resolving NotificationHelper, which the firmware sync notifier provider needs.
 */
package de.ixnora.mifare.di

import de.ixnora.mifare.service.NotificationHelper
import org.kodein.di.TypeReference

class NotificationHelperInstanceToken : TypeReference<NotificationHelper>()

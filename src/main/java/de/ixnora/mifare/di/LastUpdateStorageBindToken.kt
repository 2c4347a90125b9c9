package de.ixnora.mifare.di

import de.ixnora.mifare.service.storage.LastUpdateStorage
import org.kodein.di.z

/**
 * Carries LastUpdateStorage, matching LastUpdateStorageProvider's result.
 */
class LastUpdateStorageBindToken : z<LastUpdateStorage>()

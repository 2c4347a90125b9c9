/*
 * Type token that keeps the LastUpdateStorage type for Kodein bind declarations.
 */
package de.ixnora.mifare.di

import de.ixnora.mifare.service.storage.LastUpdateStorage
import org.kodein.di.TypeReference

class LastUpdateStorageBindToken : TypeReference<LastUpdateStorage>()

/*
 * Type token that lets Kodein look up the AppDatabase instance binding.
 */
package de.ixnora.mifare.di

import de.ixnora.mifare.service.storage.database.AppDatabase
import org.kodein.di.TypeReference

class AppDatabaseInstanceToken : TypeReference<AppDatabase>()

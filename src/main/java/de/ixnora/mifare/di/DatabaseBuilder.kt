/*
 * Builds the app's Room database from the injected Context. All migrations are registered before
 * build so that older schema versions get upgraded.
 */
package de.ixnora.mifare.di

import android.content.Context

import androidx.room.Room

import de.ixnora.mifare.service.storage.database.AppDatabase
import de.ixnora.mifare.service.storage.database.getMigrations

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.generic.instance

internal object DatabaseBuilder : (NoArgSimpleBindingKodein<Any?>) -> AppDatabase {

  override operator fun invoke(singleton: NoArgSimpleBindingKodein<Any?>): AppDatabase {
    val androidContext = singleton.instance<Context>()

    // Room keys the database file by this name, so renaming it opens a separate, empty database.
    val databaseBuilder = Room.databaseBuilder(
        androidContext,
        AppDatabase::class.java,
        "eniq_service_db")
    databaseBuilder.addMigrations(*getMigrations())
    return databaseBuilder.build()
  }
}

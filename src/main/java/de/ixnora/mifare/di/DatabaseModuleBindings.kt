/*
 * Binds AppDatabase as a singleton, so DatabaseBuilder runs once per container and every lookup
 * shares one database instance.
 */
package de.ixnora.mifare.di

import de.ixnora.mifare.service.storage.database.AppDatabase

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.singleton

internal object DatabaseModuleBindings : (Kodein.Builder) -> Unit {

  override operator fun invoke(kodein: Kodein.Builder) {
    with(kodein) {
      bind<AppDatabase>() with singleton(creator = DatabaseBuilder)
    }
  }
}

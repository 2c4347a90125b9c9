/*
 * Creates DeviceAliasStorage on top of the container's SharedPreferences binding. A
 * SharedPreferences instance must therefore be bound in the same container before the first
 * lookup.
 */
package de.ixnora.mifare.di

import android.content.SharedPreferences

import de.ixnora.mifare.service.storage.DeviceAliasStorage

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.generic.instance

internal object DeviceAliasStorageFactory : (NoArgSimpleBindingKodein<Any?>) -> DeviceAliasStorage {

  override operator fun invoke(singleton: NoArgSimpleBindingKodein<Any?>): DeviceAliasStorage {
    val sharedPreferences = singleton.instance<SharedPreferences>()
    return DeviceAliasStorage(sharedPreferences)
  }
}

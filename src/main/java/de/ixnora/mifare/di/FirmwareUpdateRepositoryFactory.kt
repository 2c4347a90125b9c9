/*
 * Builds FirmwareUpdateRepository from two container lookups, the FirmwareRepository and the
 * LastUpdateStorage. Both must be bound wherever this factory is used, or the lookup fails when
 * the singleton is first created.
 */
package de.ixnora.mifare.di

import de.ixnora.mifare.devices.FirmwareUpdateRepository
import de.ixnora.mifare.service.storage.LastUpdateStorage

import firmware.constants.FirmwareRepository

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.generic.instance

internal object FirmwareUpdateRepositoryFactory : (NoArgSimpleBindingKodein<Any?>) -> FirmwareUpdateRepository {

  override operator fun invoke(singleton: NoArgSimpleBindingKodein<Any?>): FirmwareUpdateRepository {
    val firmwareRepository = singleton.instance<FirmwareRepository>()
    val lastUpdateStorage = singleton.instance<LastUpdateStorage>()
    return FirmwareUpdateRepository(
        firmwareRepository,
        lastUpdateStorage)
  }
}

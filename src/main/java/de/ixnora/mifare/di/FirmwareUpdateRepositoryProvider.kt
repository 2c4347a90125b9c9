/*
 * Builds the storage-package FirmwareUpdateRepository from the database's firmware update event
 * DAO and the device alias storage.
 */
package de.ixnora.mifare.di

import de.ixnora.mifare.service.storage.FirmwareUpdateRepository
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object FirmwareUpdateRepositoryProvider : (NoArgSimpleBindingKodein<*>) -> FirmwareUpdateRepository {
    override fun invoke(singleton: NoArgSimpleBindingKodein<*>): FirmwareUpdateRepository {
        // Only the DAO from fwUpdateEventDao() reaches the repository; the AppDatabase itself is
        // not passed on.
        return FirmwareUpdateRepository(
            singleton.dkodein.Instance(TT(AppDatabaseInstanceToken()), null).fwUpdateEventDao(),
            singleton.dkodein.Instance(TT(DeviceAliasStorageInstanceToken()), null)
        )
    }
}

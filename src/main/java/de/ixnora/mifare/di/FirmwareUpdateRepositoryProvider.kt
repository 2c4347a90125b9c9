package de.ixnora.mifare.di

import de.ixnora.mifare.service.data.FirmwareUpdateRepository
import org.kodein.di.d0
import org.kodein.di.g0.l

internal object FirmwareUpdateRepositoryProvider : (l) -> FirmwareUpdateRepository {
    override fun invoke(singleton: l): FirmwareUpdateRepository {
        // Receives the DAO from fwUpdateEventDao(), not the database. This type matches
        // StorageFirmwareUpdateRepositoryBindToken, not FirmwareUpdateRepositoryBindToken.
        return FirmwareUpdateRepository(
            singleton.d().b(d0.c(AppDatabaseInstanceToken()), null).fwUpdateEventDao(),
            singleton.d().b(d0.c(DeviceAliasStorageInstanceToken()), null)
        )
    }
}

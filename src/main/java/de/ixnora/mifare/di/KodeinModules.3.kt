package de.ixnora.mifare.di

import android.content.Context
import de.ixnora.mifare.devices.ActionSender
import de.ixnora.mifare.devices.DeviceListFilter
import de.ixnora.mifare.devices.FirmwareSyncNotifier
import de.ixnora.mifare.devices.FirmwareUpdateRepository
import de.ixnora.mifare.devices.GetEventsPipeHolder
import de.ixnora.mifare.devices.PipeHolder
import de.ixnora.mifare.domain.device.ConnectionManager
import de.ixnora.mifare.domain.device.ConnectionWriter
import de.ixnora.mifare.domain.device.DefaultJobQueue
import de.ixnora.mifare.devices.connection.StatusHolder
import de.ixnora.mifare.service.firmware.DeviceFirmwareUpdater
import de.ixnora.mifare.service.firmware.FirmwareLogger
import de.ixnora.mifare.service.firmware.FirmwareRepository
import de.ixnora.mifare.service.firmware.FirmwareTokenProvider
import de.ixnora.mifare.service.storage.AppSettings
import de.ixnora.mifare.service.storage.DeviceAliasStorage
import de.ixnora.mifare.service.preferences.FirmwareUpdateStorage
import de.ixnora.mifare.service.storage.LastUpdateStorage
import de.ixnora.mifare.service.storage.database.AppDatabase
import de.ixnora.mifare.ui.DeviceNavigator
import de.ixnora.mifare.ui.inactivity.InactivityTimer
import firmware.constants.FileFirmwareDataProvider
import firmware.update.sdk.client.core.FirmwareUpdateClient
import firmware.constants.PersistentStorage
import firmware.constants.RestApiOptions
import firmware.update.sdk.client.core.UpdateLogger
import io.janet.h_2
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.inSet
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

val domainModule = Kodein.Module("domain") {
    // Adds one entry to the set of h_2 rather than binding h_2 alone, so other modules can add
    // entries without a duplicate-binding conflict.
    bind<h_2>().inSet() with singleton { KodeinCommandWrapper() }
    bind<DefaultJobQueue>() with singleton { DefaultJobQueue() }

    // One shared singleton exposed under two bound types
    val connectionManagerBinding = singleton { ConnectionManager() }
    bind<ConnectionManager>() with connectionManagerBinding
    // Resolving either type returns the same instance, which means StatusHolder must be a
    // supertype of ConnectionManager.
    bind<StatusHolder>() with connectionManagerBinding

    bind<PipeHolder>() with singleton { PipeHolder() }

    // Creation is not locked, so if two threads fetch this for the first time at once, the factory
    // can run twice and they can end up with different navigators; the first fetch should come
    // from a single thread.
    bind<DeviceNavigator>() with singleton(sync = false) { DeviceNavigator() }
    bind<InactivityTimer>() with singleton { InactivityTimer() }
    bind<FirmwareSyncNotifier>() with singleton { FirmwareSyncNotifier() }
    bind<FirmwareLogger>() with singleton { FirmwareLogger() }
    bind<DeviceListFilter>() with singleton { DeviceListFilter() }
    bind<AppSettings>() with singleton { AppSettings() }
    bind<DeviceAliasStorage>() with singleton { DeviceAliasStorage() }
    bind<FirmwareUpdateRepository>() with singleton { FirmwareUpdateRepository() }
    bind<LastUpdateStorage>() with singleton { LastUpdateStorage() }
    bind<GetEventsPipeHolder>() with singleton { GetEventsPipeHolder() }
    bind<FirmwareUpdateStorage>() with singleton { FirmwareUpdateStorage() }
}

/**
 * Each instance below is built with its dependencies on first retrieval, not when the module is
 * imported, so those bindings only need to be in the container by then.
 */
val firmwareUpdateModule = Kodein.Module("firmwareUpdate") {
    bind<DeviceFirmwareUpdater>() with singleton {
        DeviceFirmwareUpdater(instance<ActionSender>(), instance<ConnectionWriter>())
    }
    bind<FirmwareRepository>() with singleton {
        FirmwareRepository(
            instance<AppDatabase>(),
            instance<FirmwareLogger>()
        )
    }
    // Gets the same PipeHolder singleton as domainModule, so both modules must be imported into
    // one container.
    bind<FirmwareTokenProvider>() with singleton {
        FirmwareTokenProvider(
            instance<PipeHolder>()
        )
    }
    bind<FileFirmwareDataProvider>() with singleton {
        FileFirmwareDataProvider()
    }
    bind<FirmwareUpdateClient>() with singleton {
        FirmwareUpdateClient(
            instance<Context>(),
            instance<PersistentStorage>(),
            instance<RestApiOptions>(),
            instance<UpdateLogger>()
        )
    }
}

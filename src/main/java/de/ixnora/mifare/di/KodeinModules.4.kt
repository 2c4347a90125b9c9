/*
 * Wires three Kodein modules of lazily created singletons: firmware update services, the Janet
 * action bus and the device registry. Bindings are resolved by type when first requested, so
 * factory calls such as FirmwareFactory.createRepository pull their arguments from whatever
 * bindings the assembled container holds. The registry module serves one DeviceStore under several
 * interfaces, so readers, writers and change listeners share its state.
 */
package de.ixnora.mifare.di

import de.ixnora.mifare.device.registry.DeviceChangeNotifier
import de.ixnora.mifare.device.registry.DeviceReader
import de.ixnora.mifare.device.update.DeviceRegistry
import de.ixnora.mifare.device.update.DeviceStore
import de.ixnora.mifare.device.update.DeviceWriter
import firmware.constants.DeviceServiceApi
import firmware.constants.FirmwareDataProvider
import firmware.constants.FirmwareFactory
import firmware.update.client.core.api.FirmwareRepository
import firmware.constants.FirmwareUpdater
import firmware.constants.PersistentStorage
import firmware.constants.RestApiOptions
import io.janet.ActionService
import io.janet.Janet
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

val firmwareUpdateModule = Kodein.Module {
    // A Kodein singleton runs its block on first retrieval and then returns that same instance for
    // the container's lifetime.
    bind<DeviceServiceApi>() with singleton { createDeviceFirmwareUpdater(kodein) }

    bind<PersistentStorage>() with singleton { createServiceFirmwareRepository(kodein) }

    bind<RestApiOptions>() with singleton {
        createFirmwareTokenProvider(kodein)
    }

    bind<FirmwareDataProvider>() with singleton {
        createFileFirmwareDataProvider(kodein)
    }

    bind<FirmwareRepository>() with singleton {
        // Each instance() is inferred from the matching parameter type, so every argument type
        // needs a binding once the container is assembled.
        FirmwareFactory.createRepository(
            instance(),
            instance(),
            instance(),
            instance())
    }

    bind<FirmwareUpdater>() with singleton {
        FirmwareFactory.createUpdater(
            instance(),
            instance(),
            instance(),
            instance())
    }
}

val janetModule = Kodein.Module {
    bind<Janet>() with singleton {
        val builder = Janet.Builder()
        // The Janet instance receives every service in the container's Set<ActionService> binding;
        // an empty set yields a Janet with no services.
        val services = instance<Set<ActionService>>()
        for (service in services) {
            builder.addService(service)
        }
        builder.build()
    }
}

val registryModule = Kodein.Module {
    bind<DeviceStore>() with singleton { DeviceStore() }

    // The same store instance is also served under each of its interfaces.
    bind<DeviceReader>() with singleton { instance<DeviceStore>() }

    bind<DeviceWriter>() with singleton { instance<DeviceStore>() }

    bind<DeviceChangeNotifier>() with singleton { instance<DeviceStore>() }

    bind<DeviceRegistry>() with singleton {
        // Any DeviceReader, DeviceWriter or DeviceChangeNotifier parameter here receives the same
        // DeviceStore singleton.
        DeviceRegistry(
            instance(),
            instance(),
            instance(),
            instance(),
            instance(),
            instance())
    }
}

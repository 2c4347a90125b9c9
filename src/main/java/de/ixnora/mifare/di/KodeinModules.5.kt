package de.ixnora.mifare.di

import de.ixnora.mifare.device.update.DeviceCache
import de.ixnora.mifare.device.update.DeviceRegistry
import de.ixnora.mifare.device.update.DeviceScannerRegistry
import de.ixnora.mifare.device.update.DeviceStore
import de.ixnora.mifare.device.update.DeviceWriter
import de.ixnora.mifare.device.update.FirmwareUpdateQueue
import de.ixnora.mifare.device.update.ScanController
import de.ixnora.mifare.device.update.UpdateListener
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

val registryModule = Kodein.Module("registry") {
    // The first four bindings are all served by a DeviceCache singleton
    bind<DeviceCache>() with singleton { DeviceCache() }
    // Resolving through instance<DeviceCache>() instead of constructing keeps one shared object,
    // so writes via DeviceWriter are seen by DeviceStore and DeviceRegistry.
    bind<DeviceStore>() with singleton { instance<DeviceCache>() }
    bind<DeviceRegistry>() with singleton { instance<DeviceCache>() }
    bind<DeviceWriter>() with singleton { instance<DeviceCache>() }

    bind<ScanController>() with singleton {
        // Each instance() takes its type from its constructor parameter, so every parameter type
        // needs a binding.
        DeviceScannerRegistry(
                instance(), instance(), instance(),
                instance(), instance(), instance())
    }
    bind<UpdateListener>() with singleton {
        FirmwareUpdateQueue(
                instance(), instance(), instance(), instance(),
                instance(), instance(), instance())
    }
}

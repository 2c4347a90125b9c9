package de.ixnora.mifare.di

import android.content.Context
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import de.ixnora.android.device.ble.scanner.DefaultBleScanner
import de.ixnora.mifare.App
import de.ixnora.mifare.devices.BleScanController
import de.ixnora.mifare.devices.BluetoothStateInteractor
import de.ixnora.mifare.devices.LocationStateInteractor
import de.ixnora.mifare.service.remote.config.FirebaseRemoteAuthKeyProvider
import de.ixnora.mifare.service.remote.config.FirebaseRemoteConfigFetcher
import de.ixnora.mifare.service.remote.config.RemoteAuthKeyProvider
import de.ixnora.mifare.service.remote.config.RemoteConfigFetcher
import de.ixnora.mifare.service.remote.config.RemoteConfigListener
import de.ixnora.mifare.service.scan.BleScannerWrapper
import io.janet.Janet
import java.util.concurrent.TimeUnit
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.inSet
import org.kodein.di.generic.instance
import org.kodein.di.generic.setBinding
import org.kodein.di.generic.singleton
import org.kodein.di.generic.with

val appModule = Kodein.Module {
    // Injected contexts are the App instance and therefore application-scoped.
    bind<Context>() with singleton { instance<App>() }
}

val apiModule = Kodein.Module {
}

val bleModule = Kodein.Module {
    bind<BleScanController>() with singleton {
        BleScanController(
            instance<Janet>(),
            instance<BleScannerWrapper>(),
            instance<LocationStateInteractor>(),
            instance<BluetoothStateInteractor>()
        )
    }
    // Singletons are built on first retrieval, so this can follow its consumer in the module.
    bind<BleScannerWrapper>() with singleton {
        BleScannerWrapper(
                instance<Context>(),
                DefaultBleScanner(10000L, 100L, 9, TimeUnit.MILLISECONDS))
    }
}

val configModule = Kodein.Module {
    bind<FirebaseRemoteAuthKeyProvider>() with singleton { FirebaseRemoteAuthKeyProvider() }
    // Delegates to the concrete binding, so key lookups and config updates reach one shared
    // provider instead of a second copy.
    bind<RemoteAuthKeyProvider>() with singleton { instance<FirebaseRemoteAuthKeyProvider>() }
    // Listeners are collected into a set that the fetcher receives
    bind() from setBinding<RemoteConfigListener>()
    // The same singleton joins the listener set, so fetched config lands in the provider that
    // serves keys.
    bind<RemoteConfigListener>().inSet() with singleton { instance<FirebaseRemoteAuthKeyProvider>() }
    bind<RemoteConfigFetcher>() with singleton {
        // Both arguments are resolved from the constructor's parameter types.
        FirebaseRemoteConfigFetcher(instance(), instance())
    }
    bind<FirebaseRemoteConfig>() with singleton { FirebaseRemoteConfig.getInstance() }
}

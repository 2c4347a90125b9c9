/*
 * Declares the Kodein dependency graph as modules that an injector combines. Android system
 * services and storage feed the BLE, registry and firmware-update objects. An OkHttp-backed HTTP
 * service and a domain command service are added to one ActionService set, from which the Janet
 * singleton is built. Many interfaces are bound by delegating to an already bound singleton, so
 * several types resolve to one shared object. Singletons are created lazily on first request,
 * while the provider bindings for system services and preferences call into Context on every
 * request.
 */
package de.ixnora.mifare.di

import android.app.NotificationManager
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.SharedPreferences
import android.location.LocationManager
import android.net.ConnectivityManager
import android.preference.PreferenceManager
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import com.tbruyelle.rxpermissions2.RxPermissions
import de.ixnora.android.device.ble.scanner.BleScanner
import de.ixnora.android.device.ble.scanner.DefaultBleScanner
import de.ixnora.mifare.App
import de.ixnora.mifare.device.update.DeviceCache
import de.ixnora.mifare.device.update.DeviceRegistry
import de.ixnora.mifare.device.update.DeviceScannerRegistry
import de.ixnora.mifare.device.update.DeviceStore
import de.ixnora.mifare.device.update.DeviceWriter
import de.ixnora.mifare.device.update.FirmwareUpdateQueue
import de.ixnora.mifare.device.update.ScanController
import de.ixnora.mifare.device.update.UpdateListener
import de.ixnora.mifare.devices.BleScanController
import de.ixnora.mifare.devices.BluetoothStateInteractor
import de.ixnora.mifare.devices.DeviceListFilter
import de.ixnora.mifare.devices.DomActionSender
import de.ixnora.mifare.devices.FirmwareSyncNotifier
import de.ixnora.mifare.devices.FirmwareUpdateRepository
import de.ixnora.mifare.devices.GetEventsPipeHolder
import de.ixnora.mifare.devices.LocalFirmwareDataSource
import de.ixnora.mifare.devices.LocationStateInteractor
import de.ixnora.mifare.devices.PipeHolder
import de.ixnora.mifare.domain.device.ConnectionManager
import de.ixnora.mifare.domain.device.ConnectionReader
import de.ixnora.mifare.domain.device.ConnectionWriter
import de.ixnora.mifare.domain.device.DefaultJobQueue
import de.ixnora.mifare.domain.device.JobQueue
import de.ixnora.mifare.service.NotificationHelper
import de.ixnora.mifare.service.config.firebase.FirebaseFetchRegistry
import de.ixnora.mifare.service.firmware.DeviceFirmwareUpdater
import de.ixnora.mifare.service.firmware.FirmwareLogger
import de.ixnora.mifare.service.firmware.FirmwareRepository
import de.ixnora.mifare.service.firmware.FirmwareTokenProvider
import de.ixnora.mifare.service.remote.config.FirebaseRemoteAuthKeyProvider
import de.ixnora.mifare.service.remote.config.FirebaseRemoteConfigFetcher
import de.ixnora.mifare.service.remote.config.RemoteAuthKeyProvider
import de.ixnora.mifare.service.remote.config.RemoteConfigFetcher
import de.ixnora.mifare.service.remote.config.RemoteConfigListener
import de.ixnora.mifare.service.scan.BleScannerWrapper
import de.ixnora.mifare.service.storage.AppSettings
import de.ixnora.mifare.service.storage.DeviceAliasStorage
import de.ixnora.mifare.service.storage.database.AppDatabase
import de.ixnora.mifare.service.storage.FirmwareUpdateRepository as FirmwareUpdateStorage
import de.ixnora.mifare.service.storage.LastUpdateStorage
import de.ixnora.mifare.ui.DeviceNavigator
import de.ixnora.mifare.ui.extensions.ConnectivityMonitor
import de.ixnora.mifare.ui.inactivity.InactivityMonitor
import de.ixnora.mifare.ui.inactivity.InactivityTimer
import firmware.constants.DeviceServiceApi
import firmware.constants.FileFirmwareDataProvider
import firmware.constants.FirmwareDataProvider
import firmware.constants.FirmwareFactory
import firmware.constants.FirmwareUpdater
import firmware.constants.PersistentStorage
import firmware.constants.RestApiOptions
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.ResponseBody
import io.janet.ActionService
import io.janet.CommandActionService
import io.janet.Janet
import io.janet.converter.Converter
import io.janet.gson.GsonConverter
import io.janet.http.HttpClient
import io.janet.HttpActionService
import io.janet.okhttp3.OkClient
import timber.log.Timber as Logger
import java.util.concurrent.TimeUnit
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.inSet
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import org.kodein.di.generic.setBinding
import org.kodein.di.generic.singleton

/**
 * Passed as the third argument to DefaultBleScanner, next to its default window and report delay,
 * with milliseconds as the scanner's time unit.
 */
private const val DBM_MIN_DELTA = 9

internal const val BLE_DEVICE_CONNECT_RETRY_COUNT = 3
internal const val BLE_DEVICE_CONNECT_RETRY_DELAY = 500

/**
 * Public, unlike most constants here, so code outside this module can refer to it.
 */
const val JANET_DOM_SERVICE = "JANET_DOM_SERVICE"

internal const val DEVICE_SERVICE_MAX_RETRIES = 5
internal const val DEVICE_SERVICE_RETRY_TIMEOUT = 500L

private const val HTTP_CONNECT_TIMEOUT = 30L
private const val HTTP_READ_TIMEOUT = 30L
internal const val DOM_CONNECTION_TIMEOUT = 15L
internal const val DOM_RESPONSE_TIMEOUT = 10L
internal const val DOM_WAITING_ACTIONS_LIMIT = 1000

val appModule = Kodein.Module("app") {
    // Context requests resolve to the App instance, so every Context-based binding below, such as
    // the system-service providers and the preferences file, uses it.
    bind<Context>() with singleton { instance<App>() }
}

val bleModule = Kodein.Module("ble") {
    // BleScanController takes Janet, so resolving it also builds Janet and with it every
    // ActionService in the set.
    bind<BleScanController>() with singleton {
        BleScanController(
            instance<Janet>(),
            instance<BleScannerWrapper>(),
            instance<LocationStateInteractor>(),
            instance<BluetoothStateInteractor>()
        )
    }
    bind<BleScannerWrapper>() with singleton {
        BleScannerWrapper(
                instance<Context>(),
                DefaultBleScanner(DefaultBleScanner.DEFAULT_WINDOW_MILLIS, DefaultBleScanner.DEFAULT_REPORT_DELAY_MILLIS, DBM_MIN_DELTA, TimeUnit.MILLISECONDS))
    }
    // The BLE transport and the connection manager scan through the same wrapper, so one scanner runs.
    bind<BleScanner>() with singleton { instance<BleScannerWrapper>() }
}

val janetModule = Kodein.Module("io.janet") {
    // Janet is built once, on first request, from every ActionService contributed to the set: the
    // domain command service from domainModule and the HTTP service from apiModule. Resolving the
    // set here creates each of those singletons.
    bind<Janet>() with singleton {
        val builder = Janet.Builder()
        val services = instance<Set<ActionService>>()
        for (service in services) {
            builder.addService(service)
        }
        builder.build()
    }
}

val databaseModule = Kodein.Module("database") {
    DatabaseModuleBindings(this)
}

val domServiceModule = Kodein.Module("domService") {
    DomServiceModuleBindings(this)
}

val configModule = Kodein.Module("firebaseConfig") {
    // One FirebaseRemoteAuthKeyProvider serves as RemoteAuthKeyProvider and as a config listener,
    // so listener callbacks and key requests reach the same object.
    bind<FirebaseRemoteAuthKeyProvider>() with singleton { FirebaseRemoteAuthKeyProvider() }
    bind<RemoteAuthKeyProvider>() with singleton { instance<FirebaseRemoteAuthKeyProvider>() }
    // Listeners are collected into a set that the fetcher receives
    bind() from setBinding<RemoteConfigListener>()
    bind<RemoteConfigListener>().inSet() with singleton { instance<FirebaseRemoteAuthKeyProvider>() }
    bind<RemoteConfigFetcher>() with singleton {
        // Both arguments are inferred from the constructor's parameter types, so each of those
        // types must have a binding among the loaded modules, or the first request for the fetcher
        // fails.
        FirebaseRemoteConfigFetcher(instance(), instance())
    }
    // getInstance returns the shared default FirebaseRemoteConfig; the singleton only keeps that
    // reference.
    bind<FirebaseRemoteConfig>() with singleton { FirebaseRemoteConfig.getInstance() }
    bind<FirebaseFetchRegistry>() with singleton { FirebaseFetchRegistry(instance()) }
}

val firmwareUpdateModule = Kodein.Module("firmware_update") {
    // The same updater is also exposed as DeviceServiceApi, so the firmware library reaches
    // devices through the DOM action sender and the shared ConnectionWriter.
    bind<DeviceFirmwareUpdater>() with singleton {
        DeviceFirmwareUpdater(instance<DomActionSender>(), instance<ConnectionWriter>())
    }
    bind<FirmwareRepository>() with singleton {
        FirmwareRepository(
            instance<AppDatabase>(),
            instance<FirmwareLogger>()
        )
    }
    bind<FirmwareTokenProvider>() with singleton {
        // The token provider built from PipeHolder is also what the library receives as
        // RestApiOptions.
        FirmwareTokenProvider(
            instance<PipeHolder>()
        )
    }
    bind<FileFirmwareDataProvider>() with singleton {
        FileFirmwareDataProvider()
    }
    bind<DeviceServiceApi>() with singleton { instance<DeviceFirmwareUpdater>() }

    bind<PersistentStorage>() with singleton { instance<FirmwareRepository>() }

    bind<RestApiOptions>() with singleton {
        instance<FirmwareTokenProvider>()
    }

    bind<FirmwareDataProvider>() with singleton {
        LocalFirmwareDataSource(instance<FileFirmwareDataProvider>())
    }

    // The app's FirmwareLogger, bound in domainModule, is exposed under the library's logger
    // interface of the same simple name, so both names resolve to one logger.
    bind<firmware.constants.FirmwareLogger>() with singleton { instance<FirmwareLogger>() }

    bind<firmware.constants.FirmwareRepository>() with singleton {
        // The four arguments are resolved from createRepository's parameter types; a type with no
        // binding fails only when this singleton is first requested.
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

val domainModule = Kodein.Module("domain") {
    // Adds one entry to the set of ActionService rather than binding ActionService alone, so other modules can add
    // entries without a duplicate-binding conflict.
    bind<ActionService>().inSet() with singleton(creator = DomainCommandWrapperFactory)
    bind<DefaultJobQueue>() with singleton(creator = DefaultJobQueueProvider)
    bind<JobQueue>() with singleton { instance<DefaultJobQueue>() }

    // One shared singleton exposed under three bound types
    bind<ConnectionManager>() with singleton(creator = ConnectionManagerProvider)
    // Resolving either type returns the same instance, which means ConnectionManager must
    // implement both ConnectionReader and ConnectionWriter.
    bind<ConnectionReader>() with singleton { instance<ConnectionManager>() }
    bind<ConnectionWriter>() with singleton { instance<ConnectionManager>() }

    bind<PipeHolder>() with singleton(creator = PipeHolderProvider)

    // sync = false makes Kodein skip its lock on first creation, so if two threads request it at
    // the same moment, each may build its own instance.
    bind<DeviceNavigator>() with singleton(sync = false, creator = DeviceNavigatorProvider)
    bind<InactivityTimer>() with singleton(creator = InactivityTimerProvider)
    bind<InactivityMonitor>() with singleton { instance<InactivityTimer>() }
    bind<FirmwareSyncNotifier>() with singleton(creator = FirmwareSyncNotifierProvider)
    bind<FirmwareLogger>() with singleton(creator = FirmwareLoggerProvider)
    bind<DeviceListFilter>() with singleton(creator = DeviceListFilterProvider)
    bind<AppSettings>() with singleton(creator = AppSettingsProvider)
    bind<DeviceAliasStorage>() with singleton(creator = DeviceAliasStorageFactory)
    bind<FirmwareUpdateRepository>() with singleton(creator = FirmwareUpdateRepositoryFactory)
    bind<LastUpdateStorage>() with singleton(creator = LastUpdateStorageProvider)
    bind<GetEventsPipeHolder>() with singleton(creator = GetEventsPipeHolderProvider)
    // FirmwareUpdateStorage is the import alias for the storage package's
    // FirmwareUpdateRepository, a different type from the devices FirmwareUpdateRepository bound
    // just above.
    bind<FirmwareUpdateStorage>() with singleton(creator = FirmwareUpdateRepositoryProvider)
}

val registryModule = Kodein.Module("registry") {
    // The first four bindings are all served by a DeviceCache singleton
    bind<DeviceCache>() with singleton { DeviceCache() }
    bind<DeviceStore>() with singleton { instance<DeviceCache>() }
    bind<DeviceRegistry>() with singleton { instance<DeviceCache>() }
    bind<DeviceWriter>() with singleton { instance<DeviceCache>() }

    bind<ScanController>() with singleton {
        // The six arguments are resolved by DeviceScannerRegistry's parameter types; requests for
        // DeviceStore, DeviceRegistry or DeviceWriter all return the one DeviceCache.
        DeviceScannerRegistry(
                instance(), instance(), instance(),
                instance(), instance(), instance())
    }
    bind<UpdateListener>() with singleton {
        // The seven arguments are resolved by FirmwareUpdateQueue's parameter types in the same
        // way.
        FirmwareUpdateQueue(
                instance(), instance(), instance(), instance(),
                instance(), instance(), instance())
    }
}

val activityModule = Kodein.Module("activity") {
    // RxPermissions holds the AppCompatActivity it was built with for as long as the container
    // keeps this singleton.
    bind<RxPermissions>() with singleton(sync = false) { RxPermissions(instance<AppCompatActivity>()) }

    bind<ConnectivityMonitor>() with singleton {
        // ConnectivityManager is a provider binding, but the monitor is a singleton, so it keeps
        // the manager it received first.
        ConnectivityMonitor(instance<ConnectivityManager>())
    }
}

val androidComponentsModule = Kodein.Module("androidComponents") {

    bind<BluetoothStateInteractor>() with singleton(sync = false) { BluetoothStateInteractor(instance()) }

    bind<LocationStateInteractor>() with singleton(sync = false) { LocationStateInteractor(instance(), instance()) }

    // The provider calls getSystemService on every request; if it returns null, the cast to the
    // non-null manager type throws.
    bind<LocationManager>() with provider { instance<Context>().getSystemService(Context.LOCATION_SERVICE) as LocationManager }

    bind<BluetoothManager>() with provider { instance<Context>().getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager }

    bind<NotificationManager>() with provider { instance<Context>().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager }

    bind<NotificationHelper>() with singleton { NotificationHelper(instance(), instance()) }

    bind<SharedPreferences>() with provider {
        // Opens the private preferences file named "service"; Android caches SharedPreferences per
        // name, so repeated provider calls return the same object.
        instance<Context>().getSharedPreferences("service", Context.MODE_PRIVATE)
    }

    bind<ConnectivityManager>() with provider { instance<Context>().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager }
}

// Logs each request and response body; the body is read once and put back into the response.
private fun logInterceptor(chain: Interceptor.Chain): Response {
    val request = chain.request()
    // Timber's tag applies only to the next log call, so it is set again before the response is
    // logged.
    Logger.tag("OkHttpClient")
    // Logs the request's string form, which does not include its body.
    Logger.d(request.toString())

    val response = chain.proceed(request)
    val mediaType: MediaType? = response.body()?.contentType()
    // string() reads the entire body into memory and closes it, so every response body is buffered
    // in full before the caller sees it.
    val content = response.body()?.string()

    Logger.tag("OkHttpClient")
    Logger.d(content)
    // With no body, content is null and the caller gets an empty body with no media type.
    return response
            .newBuilder()
            .body(ResponseBody.create(mediaType, content ?: ""))
            .build()
}

val apiModule = Kodein.Module("api") {

    // Connect and read timeouts are 30 seconds each, and every request and response passes through
    // logInterceptor.
    bind<OkHttpClient>() with singleton {
        OkHttpClient.Builder().apply {
            connectTimeout(HTTP_CONNECT_TIMEOUT, TimeUnit.SECONDS)
            readTimeout(HTTP_READ_TIMEOUT, TimeUnit.SECONDS)
            addInterceptor { logInterceptor(it) }
        }.build()

    }

    bind<HttpClient>() with singleton { OkClient(instance<OkHttpClient>()) }

    bind<Gson>() with singleton { Gson() }

    // GsonConverter gets its own Gson instance, separate from the Gson singleton bound above.
    bind<Converter>() with singleton { GsonConverter(Gson()) }

    // Declares the ActionService set that domainModule and this module add to and that janetModule
    // reads.
    bind() from setBinding<ActionService>()

    bind<ActionService>().inSet() with singleton {
        // The endpoint comes from the key.verify.url system property, falling back to a fixed
        // default. The other two arguments are resolved by HttpActionService's parameter types.
        HttpActionService(
                System.getProperty("key.verify.url", "https://auth.example/keys/verify"),
                instance(),
                instance()
        )
    }
}

/*
 * Application class that builds the app's Kodein dependency graph and runs process-wide setup at
 * launch. In onCreate it first points RxAndroid's main-thread scheduler at asynchronous messages,
 * then starts Sentry error reporting, and only after that reads five injected components and
 * starts each one. Reading those fields is what pulls them out of Kodein, so they are built after
 * the scheduler and Sentry are set up.
 */
package de.ixnora.mifare

import android.app.Application
import android.os.Looper
import de.ixnora.mifare.di.androidComponentsModule
import de.ixnora.mifare.di.apiModule
import de.ixnora.mifare.di.appModule
import de.ixnora.mifare.di.bleModule
import de.ixnora.mifare.di.configModule
import de.ixnora.mifare.di.databaseModule
import de.ixnora.mifare.di.domServiceModule
import de.ixnora.mifare.di.domainModule
import de.ixnora.mifare.di.firmwareUpdateModule
import de.ixnora.mifare.di.janetModule
import de.ixnora.mifare.di.registryModule
import de.ixnora.mifare.devices.FirmwareSyncNotifier as NotificationsInteractor
import de.ixnora.mifare.device.update.ScanController as DeviceScannerRegistry
import de.ixnora.mifare.device.update.UpdateListener as DeviceUpdateRegistry
import de.ixnora.mifare.service.NotificationHelper as NotificationManagerAdapter
import de.ixnora.mifare.service.config.firebase.FirebaseFetchRegistry
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.android.schedulers.AndroidSchedulers
import io.sentry.android.core.SentryAndroid
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance

open class App : Application(), KodeinAware {
    companion object {
        @JvmStatic
        fun warmUp() {

        }
    }

    /**
     * Kodein.lazy builds the container only on first use, by which point the Application exists.
     * The App itself is bound so that modules can ask for it as a dependency.
     */
    override val kodein = Kodein.lazy {
        bind<App>() with instance(this@App)
        import(appModule)
        import(bleModule)
        import(janetModule)
        import(databaseModule)
        import(domServiceModule)
        import(apiModule)
        import(configModule)
        import(firmwareUpdateModule)
        import(domainModule)
        import(registryModule)
        import(androidComponentsModule)
    }

    /**
     * Each `by instance()` field is looked up in Kodein on its first read, which happens in
     * onCreate.
     */
    private val firebaseFetchRegistry: FirebaseFetchRegistry by instance()
    private val deviceScannerRegistry: DeviceScannerRegistry by instance()
    private val deviceUpdateRegistry: DeviceUpdateRegistry by instance()
    private val notificationManager: NotificationManagerAdapter by instance()
    private val notificationsInteractor: NotificationsInteractor by instance()

    override fun onCreate() {
        super.onCreate()

        // RxAndroid asks this handler only once, when the main-thread scheduler is first created.
        // It therefore has to be installed before the components below use
        // AndroidSchedulers.mainThread().
        initRxSchedulers()
        initSentry()
        initHooks()

        firebaseFetchRegistry.start()
        deviceScannerRegistry.cancel()
        deviceUpdateRegistry.onStart()
        notificationManager.createChannel()
        notificationsInteractor.observeDevices()

    }

    private fun initHooks() {
    }

    private fun initRxSchedulers() {
        RxAndroidPlugins.setInitMainThreadSchedulerHandler {
            // Passing true posts asynchronous messages, so main-thread work is not held back
            // behind the looper's sync barriers.
            return@setInitMainThreadSchedulerHandler AndroidSchedulers.from(Looper.getMainLooper(), true)
        }
    }

    private fun initSentry() {
        SentryAndroid.init(this) { options ->
            options.isDebug = false

            // The project's DSN (form https://SENTRY_PUBLIC_KEY@SENTRY_ORG_ID.ingest.sentry.io/SENTRY_PROJECT_ID)
            // comes from the sentry.dsn setting; the placeholder is no valid DSN, and without one Sentry stays off.
            options.dsn = System.getProperty("sentry.dsn", "")


            // BuildConfig.SERVER_DEV sets the environment tag, which keeps events from dev-server
            // builds apart from production.
            options.environment = if (BuildConfig.SERVER_DEV) "Develop" else "Production"

        }
    }
}

package de.ixnora.mifare.di

import android.app.NotificationManager
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.SharedPreferences
import android.location.LocationManager
import android.net.ConnectivityManager
import androidx.appcompat.app.AppCompatActivity
import d.e.a.b_2
import de.ixnora.mifare.App
import de.ixnora.mifare.devices.BluetoothStateInteractor
import de.ixnora.mifare.devices.LocationStateInteractor
import de.ixnora.mifare.service.NotificationHelper
import de.ixnora.mifare.ui.extensions.ConnectivityMonitor
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import org.kodein.di.generic.singleton

private const val DBM_MIN_DELTA = 9

private const val BLE_DEVICE_CONNECT_RETRY_COUNT = 3
private const val BLE_DEVICE_CONNECT_RETRY_DELAY = 500

const val JANET_DOM_SERVICE = "JANET_DOM_SERVICE"

private const val DEVICE_SERVICE_MAX_RETRIES = 5
private const val DEVICE_SERVICE_RETRY_TIMEOUT = 500L

private const val HTTP_CONNECT_TIMEOUT = 30L
private const val HTTP_READ_TIMEOUT = 30L
private const val DOM_CONNECTION_TIMEOUT = 15L
private const val DOM_RESPONSE_TIMEOUT = 10L
private const val DOM_WAITING_ACTIONS_LIMIT = 1000

val appModule = Kodein.Module("app") {
}

val bleModule = Kodein.Module("ble") {
}

val janetModule = Kodein.Module("io.janet") {
}

val databaseModule = Kodein.Module("database") {

}

val apiModule = Kodein.Module("api") {
}

val configModule = Kodein.Module("firebaseConfig") {
}

val domServiceModule = Kodein.Module("domService") {
}

val domainModule = Kodein.Module("domain") {
}

val registryModule = Kodein.Module("adapter") {
}

val activityModule = Kodein.Module("activity") {
    // Created without locking, so concurrent first lookups may each build an instance. Resolving
    // it needs an AppCompatActivity binding in the same container.
    bind<b_2>() with singleton(sync = false) { b_2(instance<AppCompatActivity>()) }

    // The singleton keeps the ConnectivityManager it got on first use, even though that binding is
    // a provider.
    bind<ConnectivityMonitor>() with singleton {
        ConnectivityMonitor(instance<ConnectivityManager>())
    }
}

val androidComponentsModule = Kodein.Module("androidComponents") {
    bind<BluetoothStateInteractor>() with singleton {
        BluetoothStateInteractor(instance<Context>())
    }

    bind<LocationStateInteractor>() with singleton {
        LocationStateInteractor(instance<Context>(), instance<LocationManager>())
    }

    // Provider bindings call getSystemService again on every lookup. The singletons above keep
    // whichever manager they received first.
    bind<LocationManager>() with provider {
        instance<App>().getSystemService(Context.LOCATION_SERVICE) as LocationManager
    }

    bind<BluetoothManager>() with provider {
        instance<App>().getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
    }

    bind<NotificationManager>() with provider {
        instance<App>().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    bind<NotificationHelper>() with singleton {
        NotificationHelper(instance<Context>(), instance<NotificationManager>())
    }

    // Every lookup uses the private "service" preferences file, so all holders read and write the
    // same store.
    bind<SharedPreferences>() with provider {
        instance<Context>().getSharedPreferences("service", Context.MODE_PRIVATE)
    }

    // Resolved through Context here, but through App for the location, Bluetooth and notification
    // managers.
    bind<ConnectivityManager>() with provider {
        instance<Context>().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }
}

val firmwareUpdateModule = Kodein.Module("firmware_update") {
}

package de.ixnora.mifare.di

import android.app.NotificationManager
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.SharedPreferences
import android.location.LocationManager
import android.net.ConnectivityManager
import android.preference.PreferenceManager
import com.google.gson.Gson
import de.ixnora.mifare.devices.BluetoothStateInteractor
import de.ixnora.mifare.devices.LocationStateInteractor
import de.ixnora.mifare.service.NotificationHelper
import h.a0
import h.b0
import h.t
import h.v
import io.janet.h_2
import io.janet.http.b_2
import io.janet.s
import k.a.a as Logger
import java.util.concurrent.TimeUnit
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.inSet
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import org.kodein.di.generic.setBinding
import org.kodein.di.generic.singleton

val androidComponentsModule = Kodein.Module("androidComponents") {

    // sync = false lets concurrent first lookups build more than one instance. Only one of them is
    // kept.
    bind<BluetoothStateInteractor>() with singleton(sync = false) { BluetoothStateInteractor(instance()) }

    bind<LocationStateInteractor>() with singleton(sync = false) { LocationStateInteractor(instance()) }

    // A provider asks the Context again on every injection and caches nothing.
    bind<LocationManager>() with provider { instance<Context>().getSystemService(Context.LOCATION_SERVICE) as LocationManager }

    bind<BluetoothManager>() with provider { instance<Context>().getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager }

    bind<NotificationManager>() with provider { instance<Context>().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager }

    bind<NotificationHelper>() with singleton { NotificationHelper(instance()) }

    bind<SharedPreferences>() with provider { PreferenceManager.getDefaultSharedPreferences(instance<Context>()) }

    bind<ConnectivityManager>() with provider { instance<Context>().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager }
}

// Logs each request and response body; the body is read once and put back into the response.
private fun logInterceptor(chain: t.a): a0 {
    val request = chain.b()
    Logger.a_4.k("OkHttpClient")
    Logger.a_4.a(request.toString())

    val response = chain.a(request)
    // The media type is taken before the body is read, so the rebuilt body keeps the same type.
    val mediaType = response.b()?.d0()
    val content = response.b()?.i0()

    Logger.a_4.k("OkHttpClient")
    Logger.a_4.a(content)
    // A null body comes back as an empty one.
    return response
            .i0()
            .b(b0.f0(mediaType, content ?: ""))
            .c()
}

val apiModule = Kodein.Module("api") {

    bind<v>() with singleton {
        v.b_2().apply {
            e(30, TimeUnit.SECONDS)
            f(30, TimeUnit.SECONDS)
        }.c()
    }

    bind<b_2>() with singleton { io.janet.a0.a(instance<v>()) }

    bind<Gson>() with singleton { Gson() }

    // This gets a new Gson, not the singleton bound above.
    bind<io.janet.y.a>() with singleton { io.janet.y.a(Gson()) }

    // The set must be declared before any inSet() entry is added to it.
    bind() from setBinding<h_2>()

    bind<h_2>().inSet() with singleton {
        // Both instance() arguments are resolved by type from this container.
        s(
                System.getProperty("key.verify.url", "https://auth.example/keys/verify"),
                instance(),
                instance()
        )
    }
}

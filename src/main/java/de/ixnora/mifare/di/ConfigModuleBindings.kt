/*
 * Registers the remote configuration objects in a Kodein builder: five singletons made by the
 * ConfigBlock creators, plus a set of RemoteAuthKeyProvider values. Each singleton is made once
 * per container, on its first lookup.
 */
package de.ixnora.mifare.di

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

import de.ixnora.mifare.service.remote.config.RemoteAuthKeyProvider
import de.ixnora.mifare.service.remote.config.FirebaseRemoteAuthKeyProvider
import de.ixnora.mifare.service.remote.config.FirebaseRemoteConfigFetcher

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.inSet
import org.kodein.di.generic.setBinding
import org.kodein.di.generic.singleton

internal object ConfigModuleBindings : (Kodein.Builder) -> Unit {

    override fun invoke(kodein: Kodein.Builder) {
        with(kodein) {
            // Set of providers; the third singleton below is contributed into it.
            bind() from setBinding<RemoteAuthKeyProvider>()

            // A plain lookup of RemoteAuthKeyProvider resolves to this singleton. The one added
            // with inSet below is reached only through the set.
            bind<RemoteAuthKeyProvider>() with singleton(creator = ConfigBlock1)
            bind<FirebaseRemoteAuthKeyProvider>() with singleton(creator = ConfigBlock2)
            bind<RemoteAuthKeyProvider>().inSet() with singleton(creator = ConfigBlock3)
            bind<FirebaseRemoteConfigFetcher>() with singleton(creator = ConfigBlock4)
            bind<FirebaseRemoteConfig>() with singleton(creator = ConfigBlock5)
        }
    }
}

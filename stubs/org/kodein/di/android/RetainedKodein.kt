/*
 * Stand-in for retainedKodein of Kodein's Android framework (kodein-di-framework-android 6.x is not
 * served), written over Kodein 6.5.5's core: an Activity's container that is built once and kept
 * across configuration changes, in a retained headless fragment.
 */
package org.kodein.di.android

import android.app.Activity
import android.app.Fragment
import org.kodein.di.Kodein

private const val RETAINED_TAG = "org.kodein.di.android.retainedKodein"

/** Kept by the framework while its Activity is recreated; holds the container. */
@Suppress("DEPRECATION")
class RetainedKodeinFragment : Fragment() {
    var kodein: Kodein? = null

    init {
        retainInstance = true
    }
}

/** `override val kodein: Kodein by retainedKodein { extend(parent); bind<...>() ... }` */
@Suppress("DEPRECATION")
fun Activity.retainedKodein(
    allowSilentOverride: Boolean = false,
    init: Kodein.MainBuilder.() -> Unit
): Lazy<Kodein> = lazy {
    val retained = fragmentManager.findFragmentByTag(RETAINED_TAG) as? RetainedKodeinFragment
    retained?.kodein ?: Kodein(allowSilentOverride, init).also { kodein ->
        val fragment = retained ?: RetainedKodeinFragment().also {
            fragmentManager.beginTransaction().add(it, RETAINED_TAG).commitAllowingStateLoss()
        }
        fragment.kodein = kodein
    }
}

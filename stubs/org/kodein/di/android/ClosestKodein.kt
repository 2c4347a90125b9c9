/*
 * Stand-in for closestKodein of Kodein's Android framework (kodein-di-framework-android 6.x is not
 * served), written over Kodein 6.5.5's core: the container of the nearest KodeinAware context.
 */
package org.kodein.di.android

import android.content.Context
import android.content.ContextWrapper
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.LazyKodein

/**
 * From an Activity or a Service that is itself KodeinAware: the container of the context it is
 * built on, else of the application, never its own (`val parent: Kodein by closestKodein()`).
 */
@JvmName("closestKodeinOfThis")
fun Context.closestKodein(): LazyKodein = LazyKodein { closest(this, this) }

/** The container of [context] itself when KodeinAware, else of the contexts it wraps, else of the application. */
fun closestKodein(context: Context): LazyKodein = LazyKodein { closest(context, null) }

private fun closest(start: Context, skip: Context?): Kodein {
    var context: Context? = start
    while (context != null) {
        if (context !== skip && context is KodeinAware) return context.kodein
        context = (context as? ContextWrapper)?.baseContext
    }
    val application = start.applicationContext
    return (application as? KodeinAware)?.kodein
        ?: throw IllegalStateException("No KodeinAware context around $start: the Application must be KodeinAware")
}

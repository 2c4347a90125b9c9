/*
 * Short factories that wrap an id, plural, format string or text into AndroidString through its
 * matching constructor.
 */
package de.ixnora.mifare.ui.extensions

import androidx.annotation.StringRes

fun fromResId(@StringRes resId: Int) = AndroidString(resId)

fun AndroidPlural.fromPlural() = AndroidString(this)

fun AndroidFormatString.fromFormatString() = AndroidString(this)

fun CharSequence.fromCharSequence() = AndroidString(this)

fun String.fromString() = AndroidString(this)

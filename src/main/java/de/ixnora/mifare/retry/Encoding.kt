/*
 * Internal string and byte-array extensions for legacy-mode HTML parsing and for hex and Android
 * Base64 conversion.
 */
package de.ixnora.mifare.retry

import android.text.Spanned
import android.util.Base64
import androidx.core.text.HtmlCompat
import common.util.HexFormatter

internal fun String.fromHtml(): Spanned = HtmlCompat.fromHtml(this, HtmlCompat.FROM_HTML_MODE_LEGACY)

internal fun String.decodeHex(): ByteArray = HexFormatter.fromHex(this)

internal fun ByteArray.encodeHex(): String = HexFormatter.toHex(this)

internal fun String.decodeBase64(): ByteArray = Base64.decode(this, Base64.DEFAULT)

/**
 * DEFAULT flags break the output into lines and end it with a newline, so the string is not a
 * single line.
 */
internal fun ByteArray.encodeBase64() = Base64.encodeToString(this, Base64.DEFAULT)

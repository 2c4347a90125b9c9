/*
 * Wraps exactly one of four text sources (literal text, a string resource, an AndroidFormatString
 * or an AndroidPlural) and resolves it against Resources only when asked. Each single-argument
 * constructor fills one source and leaves the rest null. The Parcel constructor reads fields in
 * the same order writeToParcel writes them.
 */
package de.ixnora.mifare.ui.extensions

import android.content.Context
import android.content.res.Resources
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import androidx.annotation.StringRes

data class AndroidString(
	@StringRes private val stringRes: Int?,
	val text: CharSequence?,
	private val formatString: AndroidFormatString?,
	private val plural: AndroidPlural?
) : Parcelable {
	constructor(text: CharSequence) : this(null, text, null, null)

	constructor(@StringRes stringRes: Int) : this(stringRes, null, null, null)

	constructor(plural: AndroidPlural) : this(null, null, null, plural)

	constructor(formatString: AndroidFormatString) : this(null, null, formatString, null)

	constructor(source: Parcel) : this(
		source.readValue(Int::class.java.classLoader) as? Int,
		TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(source),
		source.readParcelable<AndroidFormatString>(AndroidFormatString::class.java.classLoader),
		source.readParcelable<AndroidPlural>(AndroidPlural::class.java.classLoader)
	)

	/**
	 * If resolveText yields null, Kotlin's nullable toString returns the literal "null" rather
	 * than throwing.
	 */
	fun resolveString(res: Resources): String {
		return resolveText(res).toString()
	}

	fun resolveTextFromContext(context: Context): CharSequence? {
		return resolveText(context.resources)
	}

	/**
	 * Sources are tried in fixed priority: text, then stringRes, then formatString, then plural.
	 * The first non-null result wins, and null is returned only when every source gives null.
	 */
	fun resolveText(res: Resources): CharSequence? {
		return text
			?: stringRes?.let { res.getText(it) }
			?: formatString?.resolveSpanned(res)
			?: plural?.resolveText(res)
	}

	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(dest: Parcel, flags: Int) {
		// writeValue keeps a null stringRes as null on the way back, where writeInt could not.
		dest.writeValue(stringRes)
		TextUtils.writeToParcel(text, dest, 0)
		dest.writeParcelable(formatString, 0)
		dest.writeParcelable(plural, 0)
	}

	companion object CREATOR : Parcelable.Creator<AndroidString> {
		override fun createFromParcel(source: Parcel): AndroidString = AndroidString(source)

		override fun newArray(size: Int): Array<AndroidString?> = arrayOfNulls(size)
	}
}

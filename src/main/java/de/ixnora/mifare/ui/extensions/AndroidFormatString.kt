/*
 * Holds a string resource id with its string format arguments so the text can be built later from
 * any Resources, and carries both through a Parcel. resolveSpanned formats the resource and passes
 * the result through fromHtml. writeToParcel and createFromParcel must keep the same order: the
 * int id first, then the string list.
 */
package de.ixnora.mifare.ui.extensions

import android.content.Context
import android.content.res.Resources
import android.os.Parcel
import android.os.Parcelable
import android.text.Spanned
import androidx.annotation.StringRes
import de.ixnora.mifare.retry.fromHtml

data class AndroidFormatString(
	@StringRes private val id: Int,
	private val formatArgs: List<String> = emptyList()
) : Parcelable {
	fun resolveFromContext(context: Context) = resolveSpanned(context.resources)
	fun resolveSpanned(resources: Resources): Spanned {
		// Each list element fills the next positional placeholder of the resource, spread as
		// varargs.
		return resources.getString(id, *formatArgs.toTypedArray()).fromHtml()
	}

	override fun describeContents() = 0

	override fun writeToParcel(out: Parcel, flags: Int) {
		out.writeInt(id)
		out.writeStringList(formatArgs)
	}

	companion object CREATOR : Parcelable.Creator<AndroidFormatString> {
		override fun createFromParcel(parcel: Parcel): AndroidFormatString = parcel.run {
			// A null list read back from the parcel becomes empty, so formatArgs is never null
			// after unparcelling.
			AndroidFormatString(readInt(), createStringArrayList().orEmpty())
		}

		override fun newArray(size: Int): Array<AndroidFormatString?> = arrayOfNulls(size)
	}

	override fun toString(): String {
		return "AndroidFormatString(id=${id}, formatArgs=${formatArgs})"
	}
}

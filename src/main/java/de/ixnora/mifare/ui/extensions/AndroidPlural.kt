package de.ixnora.mifare.ui.extensions

import android.content.res.Resources
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.PluralsRes

/**
 * Parcelable plurals resource plus the quantity, kept unresolved like [AndroidFormatString]. The
 * quantity also fills the resource's one placeholder.
 */
data class AndroidPlural(
	@PluralsRes private val id: Int,
	private val quantity: Int
) : Parcelable {
	fun resolveText(resources: Resources): CharSequence = resources.getQuantityString(id, quantity, quantity)

	override fun describeContents() = 0

	override fun writeToParcel(out: Parcel, flags: Int) {
		out.writeInt(id)
		out.writeInt(quantity)
	}

	companion object CREATOR : Parcelable.Creator<AndroidPlural> {
		override fun createFromParcel(parcel: Parcel): AndroidPlural = AndroidPlural(parcel.readInt(), parcel.readInt())

		override fun newArray(size: Int): Array<AndroidPlural?> = arrayOfNulls(size)
	}
}

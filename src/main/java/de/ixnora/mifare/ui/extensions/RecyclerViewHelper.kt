package de.ixnora.mifare.ui.extensions

import android.os.Bundle
import android.os.Parcelable
import android.widget.LinearLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.i_2
import com.trello.rxlifecycle2.e.c_2
import d.c.a.b.a

/**
 * restoreKey becomes the Bundle key as a string, so helpers sharing a Bundle need distinct values.
 */
class RecyclerViewHelper(itemsView: RecyclerView, private val restoreKey: Int) {
	val recyclerView: RecyclerView = itemsView
	/**
	 * Building the helper installs a vertical LinearLayoutManager on the view.
	 */
	val layoutManager = LinearLayoutManager(itemsView.context).apply {
		itemsView.layoutManager = this
	}

	init {
		// Assumes item changes never change the RecyclerView's own size.
		itemsView.setHasFixedSize(true)
	}

	/**
	 * Passing null turns item animations off.
	 */
	fun setItemAnimator(itemAnimator: RecyclerView.ItemAnimator? = DefaultItemAnimator()) {
		recyclerView.itemAnimator = itemAnimator
	}

	fun restoreState(bundle: Bundle) {
		@Suppress("DEPRECATION")
		val state = bundle.getParcelable<Parcelable>(restoreKey.toString())
		a.d(recyclerView)
			.n0(1)
			.p(c_2.b(recyclerView))
			.i0 { layoutManager.onRestoreInstanceState(state) }
	}

	fun saveState(bundle: Bundle) {
		bundle.putParcelable(restoreKey.toString(), layoutManager.onSaveInstanceState())
	}

	fun scrollToTop() {
		layoutManager.B2(0, 0)
	}

	fun addDividers() {
		recyclerView.i(i_2(recyclerView.context, LinearLayout.VERTICAL))
	}
}

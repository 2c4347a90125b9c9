/*
 * Sets up a RecyclerView with a vertical LinearLayoutManager and a fixed size, and keeps its
 * scroll position in a Bundle under restoreKey turned into a string. saveState and restoreState
 * share that key. The restore is applied only after the next global layout.
 */
package de.ixnora.mifare.ui.extensions

import android.os.Bundle
import android.os.Parcelable
import android.widget.LinearLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.DividerItemDecoration
import com.jakewharton.rxbinding2.view.RxView
import com.trello.rxlifecycle2.android.RxLifecycleAndroid

class RecyclerViewHelper(itemsView: RecyclerView, private val restoreKey: Int) {
	val recyclerView: RecyclerView = itemsView
	val layoutManager = LinearLayoutManager(itemsView.context).apply {
		itemsView.layoutManager = this
	}

	init {
		// This assumes adapter content changes do not change the RecyclerView's own size.
		itemsView.setHasFixedSize(true)
	}

	fun setItemAnimator(itemAnimator: RecyclerView.ItemAnimator? = DefaultItemAnimator()) {
		recyclerView.itemAnimator = itemAnimator
	}

	fun restoreState(bundle: Bundle) {
		@Suppress("DEPRECATION")
		val state = bundle.getParcelable<Parcelable>(restoreKey.toString())
		// Waiting for one global layout lets the rows be laid out before the position is restored.
		// bindView drops the subscription if the view detaches first.
		RxView.globalLayouts(recyclerView)
			.take(1)
			.compose(RxLifecycleAndroid.bindView(recyclerView))
			.subscribe { layoutManager.onRestoreInstanceState(state) }
	}

	fun saveState(bundle: Bundle) {
		bundle.putParcelable(restoreKey.toString(), layoutManager.onSaveInstanceState())
	}

	fun scrollToTop() {
		// Offset 0 places the first item's top edge at the list's top.
		layoutManager.scrollToPositionWithOffset(0, 0)
	}

	fun addDividers() {
		recyclerView.addItemDecoration(DividerItemDecoration(recyclerView.context, LinearLayout.VERTICAL))
	}
}

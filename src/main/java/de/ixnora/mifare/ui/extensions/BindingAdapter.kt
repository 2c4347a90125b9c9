/*
 * A ListAdapter that inflates one ViewBinding per row and hands each item and its binding to
 * bindFunction. The DiffUtil callback decides which rows change when a new list is submitted.
 */
package de.ixnora.mifare.ui.extensions

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.viewbinding.ViewBinding

open class BindingAdapter<T, B : ViewBinding>(
	private val inflatingFunction: (parent: ViewGroup) -> B,
	callback: DiffUtil.ItemCallback<T>,
	private val bindFunction: (T, B) -> Unit,
	private val idSelector: ((T) -> Long)? = null
) : ListAdapter<T, BindingViewHolder<B>>(callback) {
	override fun onBindViewHolder(holder: BindingViewHolder<B>, position: Int) {
		bindFunction(getItem(position), holder.binding)
	}

	override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): BindingViewHolder<B> = BindingViewHolder(inflatingFunction(viewGroup))

	override fun getItemId(position: Int): Long {
		// Without idSelector this falls back to the base adapter's id, which is RecyclerView.NO_ID
		// by default.
		return idSelector?.invoke(getItem(position)) ?: super.getItemId(position)
	}
}

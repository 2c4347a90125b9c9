package de.ixnora.mifare.ui.extensions

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/**
 * Builds an anonymous BindingAdapter, installs it on this RecyclerView and returns it for list
 * submission.
 */
fun <T, B : ViewBinding> RecyclerView.createBindingAdapter(
	inflatingFunction: (parent: ViewGroup) -> B,
	callback: DiffUtil.ItemCallback<T>,
	updateFunction: (T, B) -> Unit,
	idSelector: ((T) -> Long)? = null
): BindingAdapter<T, B> {
	return object : BindingAdapter<T, B>(inflatingFunction, callback, updateFunction, idSelector) {}.apply {
		// Stable ids are enabled only when an idSelector exists. They are set before the adapter
		// is assigned, because setHasStableIds throws once observers are registered.
		setHasStableIds(idSelector != null)
		adapter = this
	}
}

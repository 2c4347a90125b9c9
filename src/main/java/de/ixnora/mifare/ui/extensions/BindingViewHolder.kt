/*
 * A ViewHolder that keeps the row's ViewBinding so bind code reaches views directly.
 */
package de.ixnora.mifare.ui.extensions

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

class BindingViewHolder<B : ViewBinding>(val binding: B) : RecyclerView.ViewHolder(binding.root)

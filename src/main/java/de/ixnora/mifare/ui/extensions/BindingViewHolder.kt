package de.ixnora.mifare.ui.extensions

import androidx.recyclerview.widget.RecyclerView
import c.r.a

/**
 * Keeps the binding so every bindFunction call receives it.
 */
class BindingViewHolder<B : a>(val binding: B) : RecyclerView.ViewHolder(binding.a())

/*
 * Delegate giving a ViewGroup a ViewBindingHolder that, on first read, inflates the binding's
 * layout into that same ViewGroup and attaches it. Later reads return the cached holder without
 * inflating again.
 */
package de.ixnora.mifare.ui.viewbinding

import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class ViewGroupBindProperty<T : ViewBinding>(
    private val viewBindingClass: Class<T>
) : ReadOnlyProperty<ViewGroup, ViewBindingHolder<T>> {

    lateinit var viewHolder: ViewBindingHolder<T>

    override fun getValue(thisRef: ViewGroup, property: KProperty<*>): ViewBindingHolder<T> {
        if (!::viewHolder.isInitialized) {
            viewHolder = ViewBindingHolder(viewBindingClass)
            viewHolder.inflateFromContainer(thisRef)
        }
        return viewHolder
    }

}

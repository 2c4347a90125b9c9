/*
 * Delegate that, on first read, creates a ViewBindingHolder and inflates the binding's layout into
 * the receiving ViewGroup, attached to it. Later reads return the same holder.
 */
package de.ixnora.mifare.ui.viewbinding

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class ViewGroupInflateProperty<T : ViewBinding>(
    private val viewBindingClass: Class<T>
) : ReadOnlyProperty<ViewGroup, ViewBindingHolder<T>> {

    lateinit var viewHolder: ViewBindingHolder<T>

    override fun getValue(
        thisRef: ViewGroup,
        property: KProperty<*>
    ): ViewBindingHolder<T> {
        if (!::viewHolder.isInitialized) {
            viewHolder = ViewBindingHolder(viewBindingClass)
            val holder = viewHolder
            val inflater = LayoutInflater.from(thisRef.context)
            // Same result as inflateFromContainer, which builds its inflater from the container's
            // context in the same way.
            holder.inflate(inflater, thisRef, attachToRoot = true)
        }
        return viewHolder
    }

}

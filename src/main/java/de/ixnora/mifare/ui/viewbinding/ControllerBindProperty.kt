/*
 * Delegate giving a Conductor controller one cached ViewBindingHolder. The first read creates the
 * holder and registers a listener that clears the binding before each view teardown. Binding or
 * inflating is left to callers.
 */
package de.ixnora.mifare.ui.viewbinding

import android.view.View
import androidx.viewbinding.ViewBinding
import com.bluelinelabs.conductor.Controller
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class ControllerBindProperty<T : ViewBinding>(
    private val viewBindingClass: Class<T>
) : ReadOnlyProperty<Controller, ViewBindingHolder<T>> {

    lateinit var viewHolder: ViewBindingHolder<T>

    override fun getValue(
        thisRef: Controller,
        property: KProperty<*>
    ): ViewBindingHolder<T> {
        if (!::viewHolder.isInitialized) {
            viewHolder = ViewBindingHolder(viewBindingClass)
            val listener = object : Controller.LifecycleListener() {
                // Drops the binding on this view lifecycle callback of the controller
                override fun preDestroyView(controller: Controller, view: View) {
                    viewHolder.unbind()
                }
            }
            // Added only on first read, so one listener serves every later view of this
            // controller.
            thisRef.addLifecycleListener(listener)
        }
        return viewHolder
    }

}

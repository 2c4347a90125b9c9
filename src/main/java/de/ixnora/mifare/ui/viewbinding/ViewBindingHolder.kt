package de.ixnora.mifare.ui.viewbinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding

/**
 * Holds a view binding, i.e. creates it via reflection on the binding class,
 * provides read access and releases it on unbind.
 */
class ViewBindingHolder<T : ViewBinding>(
    private val bindingClass: Class<T>
) {

    private var boundBinding: T? = null

    fun bind(container: ViewGroup): T {
        // The binding class must declare a static bind(View) method. The cast is unchecked.
        boundBinding = bindingClass
            .getMethod("bind", View::class.java)
            .invoke(null, container) as T
        return requireBinding()
    }

    /**
     * Throws NullPointerException before any bind or inflate call, and after unbind().
     */
    val binding: T get() = requireBinding()

    /**
     * Returns null instead of throwing when nothing is bound.
     */
    fun getBindingOrNull(): T? = boundBinding

    fun unbind() {
        boundBinding = null
    }

    private fun requireBinding(): T {
        return boundBinding!!
    }

    fun inflate(
        inflater: LayoutInflater,
        group: ViewGroup? = null,
        attachToRoot: Boolean = false
    ): T {
        // Boolean::class.java is the primitive boolean, matching the generated
        // inflate(LayoutInflater, ViewGroup, boolean) signature.
        boundBinding = bindingClass
            .getMethod(
                "inflate",
                LayoutInflater::class.java,
                ViewGroup::class.java,
                Boolean::class.java
            )
            .invoke(null, inflater, group, attachToRoot) as T
        return requireBinding()
    }

    fun inflateFromContainer(
        container: ViewGroup
    ): T {
        val inflater = LayoutInflater.from(container.context)
        // The bindings declare no two-argument inflate, so the layout is inflated into the
        // container through the three-argument one.
        return inflate(inflater, container, attachToRoot = true)
    }

}

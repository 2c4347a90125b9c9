/*
 * Factory functions for the three binding delegates. Each passes the binding class straight to the
 * matching property constructor, and the reified controllerBinding overload takes the class from
 * its type argument.
 */
package de.ixnora.mifare.ui.viewbinding

import androidx.viewbinding.ViewBinding

fun <T : ViewBinding> viewGroupBinding(viewBindingClass: Class<T>): ViewGroupBindProperty<T> {
    return ViewGroupBindProperty(viewBindingClass)
}

fun <T : ViewBinding> controllerBinding(viewBindingClass: Class<T>): ControllerBindProperty<T> {
    return ControllerBindProperty(viewBindingClass)
}

inline fun <reified T : ViewBinding> controllerBinding(): ControllerBindProperty<T> = controllerBinding(T::class.java)

fun <T : ViewBinding> inflatingViewGroupBinding(
    viewBindingClass: Class<T>
): ViewGroupInflateProperty<T> {
    return ViewGroupInflateProperty(viewBindingClass)
}

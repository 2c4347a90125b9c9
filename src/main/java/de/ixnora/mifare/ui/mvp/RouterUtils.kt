/*
 * Router extensions for class lookup and top controller, plus transactions tagged with the
 * controller's class name.
 */
package de.ixnora.mifare.ui.mvp

import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import kotlin.reflect.KClass

fun Router.hasControllerInBackstack(controller: KClass<out BaseMvpController<*, *>>): Boolean {
    val list = backstack
    // The isEmpty check is needed because reduce throws on an empty list; backstack [A, B]
    // searched for B maps to [false, true] and returns true.
    return if (list.isEmpty()) false else list.map { it.controller().javaClass.kotlin == controller }.reduce { o, b -> o || b }
}

fun Router.getTopController() = backstack.lastOrNull()?.controller()

fun BaseMvpController<*, *>.createTransaction(): RouterTransaction {
    val transaction = RouterTransaction.with(this)

    val controllerClass = this.javaClass
    transaction.tag(controllerClass.name)

    return transaction
}

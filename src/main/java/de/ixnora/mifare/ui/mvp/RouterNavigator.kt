/*
 * Implements NavigationRouter on a Conductor Router. Push and root changes wrap controllers in
 * transactions from createTransaction, tagged with their class name, and set one of three lazily
 * built change handlers for both push and pop. Before a push, the caller's ScreenHost is resolved
 * to a parent controller and stored as the new controller's targetController. Dialogs always use
 * the fade handler; screens use the vertical or horizontal one, and AnimationType.NO passes no
 * handler.
 */
package de.ixnora.mifare.ui.mvp

import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.AnimatorChangeHandler
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler
import de.ixnora.mifare.ui.dialog.alert.AlertDialogController
import kotlin.reflect.KClass

internal class RouterNavigator(
        private val router: Router
) : NavigationRouter {

    /**
     * Each handler is created on first use and reused for every later transaction.
     */
    private val horizontalHandler by lazy { SlideFadeTransition(NavigationRouter.DEFAULT_TRANSITION_DURATION) }
    private val verticalHandler by lazy { VerticalChangeHandler(NavigationRouter.DEFAULT_TRANSITION_DURATION) }
    private val fadeHandler by lazy { FadeChangeHandler(NavigationRouter.DEFAULT_FADE_DURATION, false) }

    override val topController: Controller? get() = router.getTopController()
    override val backstack: List<RouterTransaction> get() = router.backstack

    override fun hasController(controller: KClass<out BaseMvpController<*, *>>) = router.hasControllerInBackstack(controller)

    override fun handleBack() = router.handleBack()

    override fun setRootController(controller: BaseMvpController<*, *>) {
        // The new root inherits the replaced top controller's targetController; it stays null when
        // the backstack is empty.
        controller.targetController = router.getTopController()?.targetController

        val transaction = createTransaction(controller, horizontalHandler)
        router.replaceTopController(transaction)
    }

    override fun hasControllerOfClass(clazz: Class<out BaseMvpController<*, *>>): Boolean {
        // The class name works as a tag because createTransaction tags each transaction with it.
        return hasTag(clazz.name)
    }

    override fun push(controller: BaseMvpController<*, *>, animationType: NavigationRouter.AnimationType, from: ScreenHost?) {
        controller.targetController = resolveParentController(from)

        // NO falls to the else branch and yields a null handler.
        val changeHandler = when (animationType) {
            NavigationRouter.AnimationType.VERTICAL -> verticalHandler
            NavigationRouter.AnimationType.HORIZONTAL -> horizontalHandler
            else -> null
        }

        val transaction = createTransaction(controller, changeHandler)
        router.pushController(transaction)
    }

    override fun pushDialog(controller: AlertDialogController<*, *>, parent: ScreenHost?, resultTag: String?) {
        // Skips the push when the top controller is the same dialog class with the same resultTag,
        // so that dialog is not stacked twice; a different class or tag goes through.
        if (topController?.javaClass == controller.javaClass && resultTag == topController.let { it as? AlertDialogController<*, *> }?.resultTag) return

        controller.resultTag = resultTag
        controller.targetController = resolveParentController(parent)

        val transaction = createTransaction(controller, fadeHandler)
        router.pushController(transaction)
    }

    override fun hasTag(tag: String) = router.popToTag(tag)

    override fun isTopControllerDialog() = router.getTopController() is AlertDialogController<*, *>

    override fun popController(controller: BaseMvpController<*, *>) {
        router.popController(controller)
    }

    override fun setBackstack(transactions: List<RouterTransaction>, animationType: NavigationRouter.AnimationType) {
        val changeHandler = when (animationType) {
            NavigationRouter.AnimationType.VERTICAL -> verticalHandler
            NavigationRouter.AnimationType.HORIZONTAL -> horizontalHandler
            else -> null
        }

        router.setBackstack(transactions, changeHandler)
    }

    /**
     * The same handler goes to both pushChangeHandler and popChangeHandler, so a null handler applies to both.
     */
    private fun createTransaction(controller: BaseMvpController<*, *>, changeHandler: AnimatorChangeHandler?): RouterTransaction {
        val transaction = controller.createTransaction()
        return transaction.apply {
            pushChangeHandler(changeHandler)
            popChangeHandler(changeHandler)
        }
    }

    /**
     * A controller host is its own parent; a BaseMvpView yields its parentController, and if that
     * is null, or the host is neither type, IllegalArgumentException is thrown. A null host gives
     * no parent.
     */
    private fun resolveParentController(host: ScreenHost?): BaseMvpController<*, *>? {
        return if (host != null) {
            host as? BaseMvpController<*, *>
                    ?: (host as? BaseMvpView<*, *>)?.parentController
                    ?: throw IllegalArgumentException("UIComponent should have mechanism to specify parentController for conductor")
        } else {
            null
        }
    }
}

/*
 * Declares the navigation operations screens use, with animation choices and timing constants,
 * without fixing how the stack is kept. Callers pass a ScreenHost so the implementation can choose
 * the controller that receives results, and lookups search by Kotlin class, Java class or tag.
 */
package de.ixnora.mifare.ui.mvp

import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.RouterTransaction
import de.ixnora.mifare.ui.dialog.alert.AlertDialogController
import kotlin.reflect.KClass

interface NavigationRouter {
    enum class AnimationType {
        VERTICAL,
        HORIZONTAL,
        NO
    }

    companion object {
        const val DEFAULT_TRANSITION_DURATION = 300L
        const val DEFAULT_DIALOG_DURATION = 300L
        /**
         * RouterNavigator passes this value to Conductor's FadeChangeHandler, which takes
         * milliseconds.
         */
        const val DEFAULT_FADE_DURATION = 150L
    }

    val topController: Controller?

    val backstack: List<RouterTransaction>

    /** Handle back navigation. */
    fun handleBack(): Boolean

    /** Set root controller. */
    fun setRootController(controller: BaseMvpController<*, *>)

    /** Pushes controller in stack. */
    fun push(
            controller: BaseMvpController<*, *>,
            animationType: AnimationType,
            from: ScreenHost? = null
    )

    /**
     * parent may be null, in which case RouterNavigator gives the dialog no target controller.
     */
    fun pushDialog(
            controller: AlertDialogController<*, *>,
            parent: ScreenHost?,
            resultTag: String? = null
    )

    fun popController(controller: BaseMvpController<*, *>)

    /** Set backstack to desired transactions chain. */
    fun setBackstack(transactions: List<RouterTransaction>, animationType: AnimationType)

    fun hasController(controller: KClass<out BaseMvpController<*, *>>): Boolean

    fun hasControllerOfClass(clazz: Class<out BaseMvpController<*, *>>): Boolean

    fun hasTag(tag: String): Boolean

    fun isTopControllerDialog(): Boolean
}

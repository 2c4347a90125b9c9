/*
 * Contract a screen's view side offers: Rx lifecycle binding, foreground state, results, title
 * resolution, attachment and parent router.
 */
package de.ixnora.mifare.ui.mvp

import android.os.Bundle
import com.bluelinelabs.conductor.ControllerChangeType
import com.trello.rxlifecycle2.LifecycleTransformer
import de.ixnora.mifare.ui.extensions.AndroidString

interface ScreenHost {
    fun <T> bindView(): LifecycleTransformer<T>

    val inForeground: Boolean

    fun configureRouter(attacher: (ControllerChangeType) -> Unit)

    fun setResult(result: Bundle)

    fun resolveTitle(title: AndroidString): CharSequence?

    fun isAttached(): Boolean

    val parentRouter: NavigationRouter?

    val isRestored: Boolean
}

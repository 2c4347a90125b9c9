package de.ixnora.mifare.ui.mvp

import android.os.Bundle
import com.bluelinelabs.conductor.f_2
import de.ixnora.mifare.ui.mvp.LifecycleTransformer
import de.ixnora.mifare.ui.extensions.AndroidString

interface ScreenHost {
    fun <T> lifecycleProvider(): LifecycleTransformer<T>

    /**
     * Foreground transformers read this flag, and a presenter without a host treats it as false.
     */
    val inForeground: Boolean

    fun configureRouter(attacher: (f_2) -> Unit)

    fun setResult(result: Bundle)

    fun resolveTitle(title: AndroidString): CharSequence

    fun isAttached(): Boolean

    fun getParentRouter(): NavigationRouter
}

/*
 * Holds the view attached to a screen presenter and turns it into Rx lifecycle transformers, so
 * streams built by subclasses are bound to that view. attachView stores the view and dropView
 * clears it; the transformer factories work only in between, and popScreen needs router set first.
 */
package de.ixnora.mifare.ui.mvp

import android.os.Bundle
import com.trello.rxlifecycle2.LifecycleTransformer
import kotlin.reflect.KClass
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware

abstract class BaseScreenPresenter<V : ScreenView> : KodeinAware {
    var view: V? = null
    override lateinit var kodein: Kodein

    lateinit var router: NavigationRouter

    /**
     * Throws IllegalStateException when no view is attached, so every transformer below must be
     * requested after attachView and before dropView.
     */
    fun <T> lifecycleProvider(): LifecycleTransformer<T> = view?.bindView<T>() ?: throw IllegalStateException("view == null")

    fun <T> lifecycleObservable(): LifecycleTransformer<T> = lifecycleProvider<T>()

    fun <T> bindViewInComposer(): SchedulingLifecycleTransformer<T> = SchedulingLifecycleTransformer(lifecycleProvider<T>())

    /**
     * The lambda reads view on each check, so it gives false once the view has been dropped.
     */
    protected fun <T> foregroundLifecycle(): ForegroundTransformer<T> =
            ForegroundTransformer(lifecycleProvider<T>()) { view?.inForeground ?: false }

    open fun attachView(view: V) {
        this.view = view
    }

    fun setResult(result: Bundle = Bundle()) {
        view?.setResult(result)
    }

    fun popScreen() {
        router.handleBack()
    }

    open fun onResult(controller: KClass<out BaseMvpController<*, *>>, result: Bundle, tag: String?) {

    }

    open fun onAttach(view: V) {

    }

    open fun onDetach(view: V) {

    }

    open fun onSaveState(state: Bundle) {

    }

    open fun onRestoreState(state: Bundle) {

    }

    /**
     * Any view other than the stored one throws, including any view passed after an earlier drop
     * has left this.view null.
     */
    fun dropView(view: V) {
        if (view == this.view) {
            this.view = null
        } else {
            throw IllegalAccessError("Dropping view is differ from taken one.")
        }
    }

    open fun handlesBackPress() = false
}

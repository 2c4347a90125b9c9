/*
 * A FrameLayout whose presenter is created and given Kodein at construction, bound after inflation
 * and rebound on each reattach to a window, and dropped on detach. Instance state is a Bundle
 * holding the FrameLayout state under SUPER_STATE next to the presenter's state. A hosting
 * BaseMvpController sets parentController, and results and the parent router go through it.
 */
package de.ixnora.mifare.ui.mvp

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.widget.FrameLayout
import com.bluelinelabs.conductor.ControllerChangeType
import com.jakewharton.rxbinding2.view.RxView
import com.trello.rxlifecycle2.LifecycleTransformer
import com.trello.rxlifecycle2.RxLifecycle
import de.ixnora.mifare.retry.OperatorSuppressError
import de.ixnora.mifare.ui.extensions.AndroidString
import io.reactivex.subjects.PublishSubject
import org.kodein.di.android.closestKodein

/**
 * Base [FrameLayout] implementing [ScreenView] and backed by a [BaseScreenPresenter].
 *
 * @param V View type
 * @param P Presenter type
 */
abstract class BaseMvpView<V : ScreenView, P : BaseScreenPresenter<V>>(
        context: Context,
        attrs: AttributeSet
) : FrameLayout(context, attrs),
        ScreenView {

    /** Presenter instance */
    val presenter: P

    /**
     * Called from init, so it runs before subclass property initializers and must not rely on
     * them.
     */
    abstract fun createPresenter(): P

    abstract val mvpView: V

    var parentController: BaseMvpController<*, *>? = null
    private var restored: Boolean = false
    /**
     * True while the presenter is bound; it stops onAttachedToWindow from binding again right
     * after onFinishInflate.
     */
    private var attachedToWindow: Boolean = false

    /**
     * Fixed at first read, so reading it before parentController is set keeps null.
     */
    private val parentRouterLazy: Lazy<NavigationRouter?> = lazy { parentController?.navigationRouter }
    override val parentRouter: NavigationRouter? get() = parentRouterLazy.value

    override fun setResult(result: Bundle) {
        parentController?.setResult(result)
    }

    /**
     * Always false for views; only controllers report foreground.
     */
    override val inForeground: Boolean get() = false

    override val isRestored: Boolean get() = restored

    /**
     * Views ignore router configuration actions.
     */
    override fun configureRouter(action: (ControllerChangeType) -> Unit) {

    }

    private val detachSubject = PublishSubject.create<Any>()

    init {
        presenter = createPresenter()
        val kodein by closestKodein(context)
        presenter.kodein = kodein
    }

    override fun <T> bindView(): LifecycleTransformer<T> {
        val detaches = RxView.detaches(this)
        // Streams bound here end when this view detaches from the window.
        return RxLifecycle.bind(detaches.lift(OperatorSuppressError<Any>(null)))
    }

    override fun onRestoreInstanceState(parcelable: Parcelable?) {
        // State that is not a Bundle is ignored entirely, including the FrameLayout state, and
        // restored stays false.
        if (parcelable is Bundle) {
            super.onRestoreInstanceState(parcelable.getParcelable(SUPER_STATE))
            presenter.onRestoreState(parcelable)
            restored = true
        }
    }

    override fun onSaveInstanceState(): Parcelable {
        val bundle = Bundle()
        bundle.putParcelable(SUPER_STATE, super.onSaveInstanceState())
        presenter.onSaveState(bundle)
        return bundle
    }

    private fun bindPresenter() {
        presenter.attachView(mvpView)
        presenter.onAttach(mvpView)
        attachedToWindow = true
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The presenter is first bound after inflation; onDetachedFromWindow drops it and
        // onAttachedToWindow binds it again.
        bindPresenter()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!attachedToWindow) bindPresenter()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Reverse of bindPresenter: onDetach first, then dropView.
        presenter.onDetach(mvpView)
        presenter.dropView(mvpView)
        attachedToWindow = false
    }

    override fun isAttached() = attachedToWindow

    override fun resolveTitle(string: AndroidString) = string.resolveText(resources)

    companion object {

        private const val SUPER_STATE = "superState"
    }
}

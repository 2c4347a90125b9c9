/*
 * Ties a Conductor controller to a presenter and to any nested BaseMvpView children, driving their
 * binding, unbinding, state saving and result delivery from one lifecycle listener. A new
 * presenter is created before each view creation and gets Kodein from the activity. It is then
 * bound with the router and view in bindPresenters, either on view-state restore or on the first
 * attach that finds it unbound. Results sent through setResult reach the target controller's
 * deliverResult. That method hands them to the presenter and nested views while the view is shown,
 * and otherwise parks them in fields that are saved with view state and replayed on restore or
 * attach.
 */
package de.ixnora.mifare.ui.mvp

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.Controller.LifecycleListener
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.ControllerChangeType
import com.jakewharton.rxbinding2.view.RxView
import com.trello.rxlifecycle2.LifecycleTransformer
import com.trello.rxlifecycle2.RxLifecycle
import de.ixnora.mifare.retry.letBoth
import de.ixnora.mifare.ui.extensions.AndroidString
import de.ixnora.mifare.ui.extensions.getAllDescendants
import de.ixnora.mifare.ui.extensions.showKeyboard
import de.ixnora.mifare.ui.dialog.alert.AlertDialogController
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import kotlin.reflect.KClass
import org.kodein.di.android.closestKodein
import timber.log.Timber

/**
 * Base [Controller] that is composed of [ScreenView] and [BaseScreenPresenter].
 *
 * @param V View type
 * @param P Presenter type
 */
abstract class BaseMvpController<V : ScreenView, P : BaseScreenPresenter<V>> :
        Controller, ScreenHost {

    /**
     * Gates the keyboard in onChangeStarted: a focused EditText only gets the keyboard when this
     * is true.
     */
    var isDataLoaded: Boolean = false

    abstract fun createPresenter(): P

    abstract fun createView(): V

    /**
     * Reading this before preCreateView has run createPresenter throws IllegalAccessError, so
     * handleBack reads backingPresenter instead.
     */
    var presenter: P
        private set(value) {
            backingPresenter = value
        }
        get() = backingPresenter ?: throw IllegalAccessError("Presenter is not initialized")
    private var backingPresenter: P? = null
    private var restoreFlags: Int = 0
    private var restoreCount: Int = 0
    /**
     * These three fields together hold one undelivered result, its sender class and its tag.
     */
    private var pendingResult: Bundle? = null
    private var pendingResultClass: KClass<out BaseMvpController<*, *>>? = null
    private var pendingResultTag: String? = null
    private var viewAttached: Boolean = false
    private var viewShown: Boolean = false
    /**
     * Set in onChangeStarted while a view exists; once set, configureRouter runs actions at once
     * instead of storing them.
     */
    private var lastChangeType: ControllerChangeType? = null
    /**
     * Passed as the tag when setResult sends a result to the target controller, and kept under
     * TAG_KEY in the saved view state.
     */
    var resultTag: String? = null

    private var pendingChangeAction: ((ControllerChangeType) -> Unit)? = null

    override val inForeground: Boolean get() = isAttached

    /**
     * Reflects viewAttached, which only postAttach sets, and only when it had to bind the
     * presenters.
     */
    override val isRestored: Boolean get() = viewAttached

    constructor(args: Bundle?) : super(args)

    init {
        addLifecycleListener(object : LifecycleListener() {
            override fun preCreateView(controller: Controller) {
                super.preCreateView(controller)
                // The presenter is replaced on every view creation, so its state carries over only
                // through onSaveState and onRestoreState.
                presenter = createPresenter()
                activity?.let {
                    // Kodein is resolved from the activity; when there is no activity, the
                    // presenter gets none here.
                    val kodein by closestKodein(it)
                    presenter.kodein = kodein
                }
            }

            override fun onChangeStart(controller: Controller, changeHandler: ControllerChangeHandler, changeType: ControllerChangeType) {
                super.onChangeStart(controller, changeHandler, changeType)
                // On an exiting change, a focused EditText loses focus, and if this controller is
                // an AlertDialogController, it takes focus back right away.
                if (!changeType.isEnter) {
                    val view = this@BaseMvpController.view
                    view?.findFocus()?.let { it as? EditText }?.let { focusView ->
                        focusView.clearFocus()
                        if (controller is AlertDialogController<*, *>) {
                            focusView.requestFocus()
                        }
                    }
                }
            }

            override fun onSaveViewState(controller: Controller, outState: Bundle) {
                super.onSaveViewState(controller, outState)
                resultTag?.let {
                    outState.putString(TAG_KEY, it)
                }
                pendingResult?.let {
                    outState.putBundle(RESULT_KEY, it)
                }
                pendingResultTag?.let {
                    outState.putString(RESULT_TAG_KEY, it)
                }
                pendingResultClass?.let {
                    outState.putString(RESULT_CONTROLLER_KEY, it.java.name)
                }
                presenter.onSaveState(outState)
            }

            override fun onRestoreViewState(controller: Controller, savedViewState: Bundle) {
                super.onRestoreViewState(controller, savedViewState)
                // Values still held in memory win, so the saved ones only fill fields that are
                // null.
                resultTag = resultTag ?: savedViewState.getString(TAG_KEY)
                pendingResultTag = pendingResultTag ?: savedViewState.getString(RESULT_TAG_KEY)
                pendingResult = pendingResult ?: savedViewState.getBundle(RESULT_KEY)
                // The stored class name is turned back into a KClass through Class.forName.
                pendingResultClass = pendingResultClass ?: savedViewState.getString(RESULT_CONTROLLER_KEY)?.let {
                    (Class.forName(it) as? Class<out BaseMvpController<*, *>>)?.kotlin
                }
                presenter.onRestoreState(savedViewState)
                // viewShown is false until postAttach, so a replayed result is parked again here
                // and delivered on attach.
                letBoth(pendingResultClass, pendingResult) { resultClass, result ->
                    deliverResult(resultClass, result, pendingResultTag)
                }
                // Binding here leaves presenter.view set, so postAttach skips a second bind after
                // a restore.
                bindPresenters(controller.view)
            }

            override fun postAttach(controller: Controller, view: View) {
                super.postAttach(controller, view)
                // Presenters are bound on each attach that finds them without a view (preDetach drops
                // it), and not again after a restore bound them. viewAttached also backs isRestored.
                if (backingPresenter?.view == null) {
                    bindPresenters(view)
                    viewAttached = true
                }
                viewShown = true
                letBoth(pendingResultClass, pendingResult) { resultClass, result ->
                    deliverResult(resultClass, result, pendingResultTag)
                }
            }

            override fun preDetach(controller: Controller, view: View) {
                super.preDetach(controller, view)
                // Emitting ends streams from bindView before the view leaves, but only while the
                // view still has a parent.
                if (view.parent != null) {
                    lifecycleSubject.onNext(Unit)
                }
                // Mirrors bindPresenters in reverse: onDetach first, then dropView.
                presenter.onDetach(createView())
                presenter.dropView(createView())
                viewShown = false
            }
        })
    }

    /**
     * The own presenter gets the router and view first, then each nested BaseMvpView is wired with
     * the router, Kodein and this controller. onAttach comes last, so it sees children that are
     * already wired.
     */
    private fun bindPresenters(view: View?) {
        presenter.router = navigationRouter
        presenter.attachView(createView())
        (view as? ViewGroup)?.getAllDescendants()?.filterIsInstance(BaseMvpView::class.java)?.forEach {
            it.presenter.router = navigationRouter
            // Kodein is taken from this view's context and replaces the one each nested view set
            // in its own init.
            val kodein by closestKodein((view as ViewGroup).context)
            it.presenter.kodein = kodein
            it.parentController = this@BaseMvpController
        }
        presenter.onAttach(createView())
    }

    /**
     * Wraps Conductor's router once, on first use, for the life of this controller.
     */
    private val routerLazy: Lazy<NavigationRouter> = lazy { RouterNavigator(super.router) }
    val navigationRouter: NavigationRouter get() = routerLazy.value

    /**
     * Fixed at first read: if there is no parent controller then, null is kept.
     */
    private val parentRouterLazy: Lazy<RouterNavigator?> = lazy { parentController?.let { RouterNavigator(it.router) } }
    override val parentRouter: NavigationRouter? get() = parentRouterLazy.value

    /**
     * Nothing is sent unless the target controller is a BaseMvpController; the receiver gets this
     * class and resultTag.
     */
    override fun setResult(result: Bundle) {
        (targetController as? BaseMvpController<*, *>)?.deliverResult(javaClass.kotlin, result, resultTag)
    }

    /**
     * Runs the action at once with the last change type; otherwise it is stored, replacing any
     * earlier one, for the next onChangeStarted.
     */
    override fun configureRouter(action: (ControllerChangeType) -> Unit) {
        lastChangeType?.let(action) ?: let {
            pendingChangeAction = action
        }
    }

    private fun deliverResult(
            resultClass: KClass<out BaseMvpController<*, *>>,
            result: Bundle,
            tag: String?) {
        // Results that arrive while the view is not shown replace any earlier pending one. They
        // are kept, and saved with the view state, until the view is attached again. After delivery
        // the fields are cleared, so each result is handled once.
        if (viewShown) {
            (view as? ViewGroup)?.getAllDescendants()?.filterIsInstance(BaseMvpView::class.java)?.forEach {
                it.presenter.onResult(resultClass, result, tag)
            }
            presenter.onResult(resultClass, result, tag)
            pendingResultTag = null
            pendingResult = null
            pendingResultClass = null
        } else {
            pendingResultTag = tag
            pendingResult = result
            pendingResultClass = resultClass
        }
    }

    /**
     * Ignored while there is no view. A stored action runs on every later change until
     * onDestroyView clears it.
     */
    override fun onChangeStarted(changeHandler: ControllerChangeHandler, changeType: ControllerChangeType) {
        view?.let { controllerView ->
            lastChangeType = changeType
            pendingChangeAction?.invoke(changeType)
            if (changeType.isEnter) {
                // Waits one 50 ms tick, then on the main thread shows the keyboard for a focused
                // EditText once data is loaded. The wait is dropped if the view detaches first.
                Observable.interval(50, TimeUnit.MILLISECONDS)
                        .firstElement()
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(bindView<Long>())
                        .subscribeBy(onError = { Timber.d(it) }, onSuccess = {
                            val focusView = controllerView.findFocus()
                            if (focusView is EditText && isDataLoaded) {
                                focusView.showKeyboard()
                            }
                        })
            }
        }
    }

    override fun onDestroyView(view: View) {
        super.onDestroyView(view)
        pendingChangeAction = null
    }

    private val lifecycleSubject = PublishSubject.create<Any>()

    override fun <T> bindView(): LifecycleTransformer<T> {
        // Ends on the first lifecycleSubject event or view detach, and an error counts as that end
        // too. It needs a view, since view!! throws without one.
        return RxLifecycle.bind(Observable.merge(lifecycleSubject, RxView.detaches(view!!)).onErrorReturnItem(Any()).take(1))
    }

    fun getStringResource(resourceId: Int) = applicationContext?.getString(resourceId)

    override fun resolveTitle(string: AndroidString) = applicationContext?.let(string::resolveTextFromContext)

    /**
     * Reports the back press as unhandled when no presenter exists yet.
     */
    override fun handleBack(): Boolean = backingPresenter?.handlesBackPress() ?: false

    companion object {

        /**
         * Keys used in the saved view-state Bundle.
         */
        private const val RESULT_KEY = "result"

        private const val TAG_KEY = "tag_key"

        private const val RESULT_TAG_KEY = "result_tag_key"

        private const val RESULT_CONTROLLER_KEY = "result_controller"
    }
}

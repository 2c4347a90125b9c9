/*
 * Builds a Conductor-hosted alert dialog whose title, description and two buttons come from
 * optional AndroidString entries in the controller's argument Bundle; the Factory create function
 * writes these entries and onCreateView reads them under the same keys. Button taps go to the
 * presenter's confirm or cancel, while a tap on the background pops the controller from the
 * router. When a pop exit change finishes, the stored exit callback runs. A hierarchy listener on
 * the custom view container swaps the description for at most one custom child view.
 */
package de.ixnora.mifare.ui.dialog.alert

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.ControllerChangeType
import de.ixnora.mifare.databinding.ViewAlertDialogBinding
import de.ixnora.mifare.retry.fromHtml
import de.ixnora.mifare.ui.viewbinding.ViewBindingHolder
import de.ixnora.mifare.ui.viewbinding.controllerBinding
import de.ixnora.mifare.ui.extensions.AndroidString
import de.ixnora.mifare.ui.extensions.setOnClickHandler
import de.ixnora.mifare.ui.extensions.setVisible
import de.ixnora.mifare.ui.mvp.BaseMvpController

abstract class AlertDialogController<V : DialogView, P : DialogPresenter<V>>(
    args: Bundle
) : BaseMvpController<V, P>(args), DialogView {

    /**
     * Defaults to a no-op so onChangeEnded can call it without a null check.
     */
    private var exitCallback: () -> Unit = {}

    /**
     * Runs the exit callback only after a POP_EXIT change has ended, so it fires once the dialog
     * has left the screen; pushes and other change types skip it.
     */
    override fun onChangeEnded(changeHandler: ControllerChangeHandler, changeType: ControllerChangeType) {
        super.onChangeEnded(changeHandler, changeType)

        if (changeType == ControllerChangeType.POP_EXIT) {
            exitCallback()
        }
    }

    /**
     * Replaces any earlier callback, so only the last one set runs on pop exit.
     */
    protected fun setExitCallback(function: () -> Unit) {
        exitCallback = function
    }

    /**
     * The controllerBinding delegate creates this holder; onCreateView inflates through it and
     * uses the returned binding for every widget below.
     */
    protected val bindingHolder: ViewBindingHolder<ViewAlertDialogBinding> by controllerBinding(ViewAlertDialogBinding::class.java)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): FrameLayout {
        val binding = bindingHolder.inflate(inflater, container)
        // The inflated root's resources are passed to every resolveText call below.
        val resources = binding.root.resources

        // The title and both buttons are shown only when their key holds a value; with a missing
        // or null entry the block is skipped and the view's visibility is left untouched.
        args.getParcelable<AndroidString>(KEY_TITLE)?.let { title ->
            binding.title.apply {
                setVisible(true)
                text = title.resolveText(resources)
            }
        }

        // Unlike the title, the description is never made visible here; only the hierarchy
        // listener changes its visibility, when the custom container gains or loses a child.
        args.getParcelable<AndroidString>(KEY_DESCRIPTION)?.let { description ->
            binding.description.apply {
                val text = description.resolveText(resources)
                // The resolved text goes through fromHtml, so any markup in it is interpreted.
                setText(text.toString().fromHtml())
            }
        }

        args.getParcelable<AndroidString>(KEY_POSITIVE_BTN)?.let { positiveText ->
            binding.positive.apply {
                text = positiveText.resolveText(resources)
                setVisible(true)

                setOnClickHandler {
                    presenter.confirm()
                }
            }
        }

        args.getParcelable<AndroidString>(KEY_NEGATIVE_BTN)?.let { negativeText ->
            binding.negative.apply {
                text = negativeText.resolveText(resources)
                setVisible(true)

                setOnClickHandler {
                    presenter.cancel()
                }
            }
        }

        // A tap on the background calls router.popCurrentController() directly and skips presenter.cancel().
        binding.dialogBackground.setOnClickHandler {
            router.popCurrentController()
        }

        binding.customViewContainer.apply {
            // The listener keeps the same binding so it can toggle the description and the
            // container whenever a child is added or removed.
            setOnHierarchyChangeListener(CustomViewHierarchyListener(this, binding))
        }

        return binding.root
    }

    // Shows either the description or a single custom view, never both
    private class CustomViewHierarchyListener(
        private val group: ViewGroup,
        private val binding: ViewAlertDialogBinding
    ) : ViewGroup.OnHierarchyChangeListener {

        /**
         * Example: removing the only custom view leaves childCount 0, so the description shows and
         * the container hides.
         */
        override fun onChildViewRemoved(parent: View, child: View) {
            val childrenCount = group.childCount

            binding.description.setVisible(childrenCount == 0)
            binding.customViewContainer.setVisible(childrenCount == 1)

            if (childrenCount > 1) {
                throw IllegalAccessException("Couldn't be more then one custom view")
            }
        }

        /**
         * Example: adding a first child gives childCount 1, which hides the description and shows
         * the container; a second add gives 2, which hides both and then throws.
         */
        override fun onChildViewAdded(parent: View, child: View) {
            val childrenCount = group.childCount

            binding.description.setVisible(childrenCount == 0)
            binding.customViewContainer.setVisible(childrenCount == 1)

            if (childrenCount > 1) {
                throw IllegalAccessException("Couldn't be more then one custom view")
            }
        }
    }

    companion object Factory {
        /**
         * Both create and onCreateView use these keys, so renaming one on a single side leaves
         * that part of the dialog empty.
         */
        const val KEY_TITLE = "key_title"
        const val KEY_DESCRIPTION = "key_description"
        const val KEY_POSITIVE_BTN = "key_positive_btn"
        const val KEY_NEGATIVE_BTN = "key_negative_btn"

        /**
         * Packs the given texts into a fresh Bundle and passes it to creator, which builds the
         * concrete controller; a null argument leaves its entry absent or null, and onCreateView
         * treats both cases as missing.
         */
        fun <C : AlertDialogController<*, *>> create(
            title: AndroidString? = null,
            description: AndroidString? = null,
            positiveBtn: AndroidString? = null,
            negativeBtn: AndroidString? = null,
            creator: (Bundle) -> C
        ): C = Bundle().let { bundle ->
            title?.let { bundle.putParcelable(KEY_TITLE, it) }
            bundle.putParcelable(KEY_DESCRIPTION, description)
            bundle.putParcelable(KEY_POSITIVE_BTN, positiveBtn)
            negativeBtn?.let { bundle.putParcelable(KEY_NEGATIVE_BTN, it) }

            creator(bundle)
        }
    }
}

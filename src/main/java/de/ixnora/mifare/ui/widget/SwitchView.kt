/*
 * Shows an on/off toggle by activating one of two inflated child views, and reports taps on their
 * containers as Boolean events that also drive the isOn setter.
 */
package de.ixnora.mifare.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.jakewharton.rxbinding2.view.RxView
import de.ixnora.mifare.databinding.SwitchViewBinding
import de.ixnora.mifare.ui.viewbinding.inflatingViewGroupBinding
import io.reactivex.Observable

class SwitchView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    private val bindingHolder by inflatingViewGroupBinding(SwitchViewBinding::class.java)

    var isOn: Boolean
        get() = bindingHolder.binding.on.isActivated
        set(value) {
            // Reading isOn goes through the on view, so an equal value returns early and leaves
            // both children untouched.
            if (isOn == value) {
                return
            }
            bindingHolder.binding.on.isActivated = value
            bindingHolder.binding.off.isActivated = !value
        }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Starts in the off state: the on view stays inactive, so isOn reads false until a click
        // or assignment.
        bindingHolder.binding.off.isActivated = true
    }

    fun observeChanges(): Observable<Boolean> = Observable.merge(
        RxView.clicks(bindingHolder.binding.onContainer).map { true },
        RxView.clicks(bindingHolder.binding.offContainer).map { false }
    ).doOnNext {
        // This runs as a side effect of each emission, so the view only changes while the stream
        // is subscribed.
        isOn = it
    }
}

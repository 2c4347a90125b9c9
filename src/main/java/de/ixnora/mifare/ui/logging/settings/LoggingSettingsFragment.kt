/*
 * A settings screen with three switches, for system logging, smartphone logging and fake logs,
 * each forwarding its changes to LoggingSettingsPresenter, which stores them in AppSettings. In
 * the other direction, the presenter pushes the stored values back through the LoggingSettingsView
 * setters, which set each switch on the inflated binding. All three switches are hidden right
 * after inflation, but their subscriptions are still created.
 */
package de.ixnora.mifare.ui.logging.settings

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.trello.rxlifecycle2.android.RxLifecycleAndroid
import de.ixnora.mifare.databinding.ScreenLoggingSettingsBinding
import de.ixnora.mifare.ui.viewbinding.controllerBinding
import de.ixnora.mifare.ui.extensions.setVisible
import de.ixnora.mifare.ui.mvp.BaseMvpController

class LoggingSettingsFragment : BaseMvpController<LoggingSettingsView, LoggingSettingsPresenter>(null),
    LoggingSettingsView {
    /**
     * Holds the view binding, and the setters below read it, so they rely on onCreateView having
     * inflated it first.
     */
    private val bindingHolder by controllerBinding<ScreenLoggingSettingsBinding>()

    override fun createView() = this

    override fun createPresenter() = LoggingSettingsPresenter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): CoordinatorLayout {
        val binding = bindingHolder.inflate(inflater, container)
        binding.toolbar.setNavigationOnClickListener { presenter.popScreen() }
        // Each subscription is bound to the root view through RxLifecycle, so it ends with that
        // view instead of outliving the screen.
        binding.systemLoggingSwitcher.observeChanges().compose(RxLifecycleAndroid.bindView(binding.root)).subscribe {
            presenter.setSystemLogging(it)
        }
        binding.systemLoggingSwitcher.setVisible(false)
        binding.smartphoneLoggingSwitcher.setVisible(false)
        binding.useFakeLogs.setVisible(false)
        binding.smartphoneLoggingSwitcher.observeChanges().compose(RxLifecycleAndroid.bindView(binding.root)).subscribe {
            presenter.setSmartphoneLogging(it)
        }
        binding.useFakeLogs.observeChanges().compose(RxLifecycleAndroid.bindView(binding.root)).subscribe {
            presenter.setUseFakeLogs(it)
        }
        return binding.root
    }

    override fun setUseFakeLogs(enabled: Boolean) {
        bindingHolder.binding.useFakeLogs.isOn = enabled
    }

    override fun setSystemLogging(enabled: Boolean) {
        bindingHolder.binding.systemLoggingSwitcher.isOn = enabled
    }


    override fun setSmartphoneLogging(enabled: Boolean) {
        bindingHolder.binding.smartphoneLoggingSwitcher.isOn = enabled
    }
}

/*
 * Renders the information screen and forwards every tap to its presenter. On view creation it
 * inflates the layout through the binding holder and wires the imprint, licences, three legal-text
 * rows and logging row to the matching presenter methods. The toolbar's navigation click goes to
 * popScreen. The controller is also its own view, so the presenter's showVersion call writes
 * straight into the bound version text.
 */
package de.ixnora.mifare.ui.information

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import de.ixnora.android.service.R
import de.ixnora.mifare.databinding.InformationViewBinding
import de.ixnora.mifare.ui.viewbinding.ViewBindingHolder
import de.ixnora.mifare.ui.viewbinding.controllerBinding
import de.ixnora.mifare.ui.extensions.setOnClickHandler
import de.ixnora.mifare.ui.extensions.setVisible
import de.ixnora.mifare.ui.mvp.BaseMvpController

class InformationFragment : BaseMvpController<InformationView, InformationPresenter>(null), InformationView {
    private val bindingHolder: ViewBindingHolder<InformationViewBinding> by controllerBinding<InformationViewBinding>()

    override fun createPresenter() = InformationPresenter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): CoordinatorLayout {
        val binding = bindingHolder.inflate(inflater, container)
        binding.imprint.setOnClickHandler { presenter.openImprint() }
        binding.licences.setOnClickHandler { presenter.openLicences() }

        binding.termsAndConditions.setOnClickHandler { presenter.openTermsAndConditions() }
        binding.generalTermsAndConditions.setOnClickHandler { presenter.openGeneralTermsAndConditions() }
        binding.dataProtection.setOnClickHandler { presenter.openDataProtection() }

        binding.toolbar.setNavigationOnClickListener(this::onNavigationClick)

        // The logging settings row is hidden here but still gets a click handler, so making it
        // visible is enough to make it work.
        binding.loggingSettings.setVisible(false)
        binding.loggingSettings.setOnClickHandler { presenter.openLoggingSettings() }

        return binding.root
    }

    override fun createView() = this

    override fun showVersion(versionName: String) {
        // If resources is null, the safe call yields null and the version text is cleared rather
        // than formatted.
        bindingHolder.binding.version.text = resources?.getString(R.string.version, versionName)
    }

    private fun onNavigationClick(@Suppress("UNUSED_PARAMETER") view: View) {
        presenter.popScreen()
    }
}

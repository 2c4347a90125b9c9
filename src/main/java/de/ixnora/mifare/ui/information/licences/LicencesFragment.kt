/*
 * Shows the licences list and passes selections to its presenter. On view creation it inflates the
 * layout, attaches a LibrariesAdapter and sets the toolbar title and back navigation. Tapping a
 * row maps its position back to a Library entry and asks the presenter to open it. The back arrow
 * pops the screen.
 */
package de.ixnora.mifare.ui.information.licences

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import de.ixnora.android.service.R
import de.ixnora.mifare.databinding.LicencesViewBinding
import de.ixnora.mifare.ui.viewbinding.ViewBindingHolder
import de.ixnora.mifare.ui.viewbinding.controllerBinding
import de.ixnora.mifare.ui.mvp.BaseMvpController

class LicencesFragment : BaseMvpController<LicencesView, LicencesPresenter>(null), LicencesView {
    private val bindingHolder: ViewBindingHolder<LicencesViewBinding> by controllerBinding<LicencesViewBinding>()

    override fun createPresenter() = LicencesPresenter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): CoordinatorLayout {
        val binding = bindingHolder.inflate(inflater, container)

        binding.licences.adapter = LibrariesAdapter()
        binding.licences.setOnItemClickListener(this::onLibrarySelected)

        binding.toolbar.setNavigationOnClickListener(this::onNavigationClick)
        binding.toolbar.setTitle(R.string.toolbar_licences)

        return binding.root
    }

    override fun createView() = this

    private fun onLibrarySelected(@Suppress("UNUSED_PARAMETER") parent: AdapterView<*>?, @Suppress("UNUSED_PARAMETER") view: View?, position: Int, @Suppress("UNUSED_PARAMETER") id: Long) {
        // This lookup relies on the adapter listing Library.values() in the same order, so
        // position 0 is CONDUCTOR and position 14 is TAPLINX.
        presenter.openLibrary(LicencesPresenter.Library.values()[position])
    }

    private fun onNavigationClick(@Suppress("UNUSED_PARAMETER") view: View) {
        presenter.popScreen()
    }
}

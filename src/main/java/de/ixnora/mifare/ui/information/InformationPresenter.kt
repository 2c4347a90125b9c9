/*
 * Turns information-screen actions into navigation. Each open method pushes a new screen onto the
 * router with horizontal animation. That screen is either a WebPageFragment built from a toolbar
 * title resource and a companion URL constant, or the licences or logging settings screen. On
 * attach the presenter hands the view its version string, so the version only appears once a view
 * is attached.
 */
package de.ixnora.mifare.ui.information

import de.ixnora.android.service.R
import de.ixnora.mifare.ui.extensions.fromResId
import de.ixnora.mifare.ui.extensions.fromString
import de.ixnora.mifare.ui.information.licences.LicencesFragment
import de.ixnora.mifare.ui.logging.settings.LoggingSettingsFragment
import de.ixnora.mifare.ui.mvp.BaseScreenPresenter
import de.ixnora.mifare.ui.mvp.NavigationRouter
import de.ixnora.mifare.ui.webpage.WebPageFragment

class InformationPresenter : BaseScreenPresenter<InformationView>() {
    override fun onAttach(view: InformationView) {
        super.onAttach(view)
        // The version is a fixed literal sent on every attach; changing the shown version means
        // changing this string.
        view.showVersion("1.0.8.0.391")
    }

    /**
     * Open the website with the Imprint
     */
    fun openImprint() {
        // The title comes from a string resource via fromResId and the URL from a companion
        // constant via fromString; the three methods below repeat this pattern with their own
        // title and URL.
        router.push(
                WebPageFragment.newInstance(
                        fromResId(R.string.toolbar_imprint),

                        impressumUrl.fromString()),
                NavigationRouter.AnimationType.HORIZONTAL)
    }

    /**
     * Open the LicencesFragment
     */
    fun openLicences() {
        router.push(LicencesFragment(), NavigationRouter.AnimationType.HORIZONTAL)
    }

    /**
     * Open the website with the TermsAndConditions
     */
    fun openTermsAndConditions() {
        router.push(
                WebPageFragment.newInstance(
                        fromResId(R.string.toolbar_terms_and_conditions),

                        termsAndConditionsUrl.fromString()),
                NavigationRouter.AnimationType.HORIZONTAL)
    }

    /**
     * Open the website with the GeneralTermsAndConditions
     */
    fun openGeneralTermsAndConditions() {
        router.push(
                WebPageFragment.newInstance(
                        fromResId(R.string.toolbar_general_terms_and_conditions),

                        generalTermsAndConditionsUrl.fromString()),
                NavigationRouter.AnimationType.HORIZONTAL)
    }

    /**
     * Open the website with the DataProtectionRegulation
     */
    fun openDataProtection() {
        router.push(
                WebPageFragment.newInstance(
                        fromResId(R.string.toolbar_data_protection_regulation),

                        dataProtectionUrl.fromString()),
                NavigationRouter.AnimationType.HORIZONTAL)
    }

    /**
     * Has no documentation comment; it pushes the logging settings screen, whose entry row
     * InformationFragment creates hidden.
     */
    fun openLoggingSettings() {
        router.push(LoggingSettingsFragment(), NavigationRouter.AnimationType.HORIZONTAL)
    }

    /**
     * The URLs are compile-time constants shared by the open methods, so each page address is
     * changed in one place.
     */
    companion object {
        const val impressumUrl = "https://www.company.example/impressum"
        const val termsAndConditionsUrl = "https://service.company.example/download-techapp/terms_and_conditions_service_app/"
        const val generalTermsAndConditionsUrl = "https://service.company.example/download-techapp/general_terms_and_conditions_service_app/"
        const val dataProtectionUrl = "https://service.company.example/download-techapp/data_protection_regulations_service_app/"
    }
}

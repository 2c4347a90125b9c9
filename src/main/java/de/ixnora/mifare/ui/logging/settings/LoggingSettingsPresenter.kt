/*
 * Maps each switch to a flag in AppSettings, obtained through Kodein. On attach it sends the three
 * stored flags to the view, so the switches start from the persisted state.
 */
package de.ixnora.mifare.ui.logging.settings

import de.ixnora.mifare.service.storage.AppSettings
import de.ixnora.mifare.ui.mvp.BaseScreenPresenter
import org.kodein.di.generic.instance

class LoggingSettingsPresenter : BaseScreenPresenter<LoggingSettingsView>() {
    private val presentationOptionStorage: AppSettings by instance()

    /**
     * The smartphone switch is backed by the BLE dialog logging flag, and the fake logs switch by
     * the fake jobs flag.
     */
    fun setSmartphoneLogging(enabled: Boolean) {
        presentationOptionStorage.isBleDialogLoggingEnabled = enabled
    }

    fun setSystemLogging(enabled: Boolean) {
        presentationOptionStorage.isBleSystemLoggingEnabled = enabled
    }

    fun setUseFakeLogs(enabled: Boolean) {
        presentationOptionStorage.isFakeJobsEnabled = enabled
    }

    override fun attachView(view: LoggingSettingsView) {
        super.attachView(view)
        view.setSystemLogging(presentationOptionStorage.isBleSystemLoggingEnabled)
        view.setSmartphoneLogging(presentationOptionStorage.isBleDialogLoggingEnabled)
        view.setUseFakeLogs(presentationOptionStorage.isFakeJobsEnabled)
    }
}

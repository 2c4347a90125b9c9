/*
 * The calls the presenter makes to show the stored value of each logging switch.
 */
package de.ixnora.mifare.ui.logging.settings

import de.ixnora.mifare.ui.mvp.ScreenView

interface LoggingSettingsView : ScreenView {
    fun setSmartphoneLogging(enabled: Boolean)

    fun setSystemLogging(enabled: Boolean)

    fun setUseFakeLogs(enabled: Boolean)
}

/*
 * Declares showVersion, the one callback InformationPresenter uses to fill the screen.
 */
package de.ixnora.mifare.ui.information

import de.ixnora.mifare.ui.mvp.ScreenView

interface InformationView : ScreenView {
    fun showVersion(versionName: String)
}

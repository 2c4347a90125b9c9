/*
 * View side of the not-found dialog; the presenter calls showHint once attached.
 */
package de.ixnora.mifare.ui.discovery.notfound

import de.ixnora.mifare.ui.dialog.alert.DialogView

interface DeviceNotFoundView : DialogView {

    fun showHint()

}

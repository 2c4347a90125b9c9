/*
 * Dialog view contract adding one call that displays the NFC hint.
 */
package de.ixnora.mifare.ui.dialog

import de.ixnora.mifare.ui.dialog.alert.DialogView

interface NfcHintView : DialogView {

    fun showHint()

}

/*
 * Presenter for the NFC hint dialog. It shows the hint once a view attaches, and on confirm it
 * calls setNfcEnabled(false) only if setShouldDisableNfc(true) came first, then hands on to the
 * base confirm.
 */
package de.ixnora.mifare.ui.dialog

import de.ixnora.mifare.devices.DeviceListFilter
import de.ixnora.mifare.ui.dialog.alert.DialogPresenter
import org.kodein.di.generic.instance

class NfcHintDialogPresenter : DialogPresenter<NfcHintView>() {

    private val devicePresentationInteractor by instance<DeviceListFilter>()
    /**
     * Starts false, so confirming leaves NFC alone unless set beforehand.
     */
    private var shouldDisableNfc = false

    override fun onAttach(view: NfcHintView) {
        super.onAttach(view)
        view.showHint()
    }

    fun setShouldDisableNfc(value: Boolean) {
        shouldDisableNfc = value
    }

    override fun confirm() {
        if (shouldDisableNfc) {
            devicePresentationInteractor.setNfcEnabled(false)
        }
        super.confirm()
    }

}

/*
 * Holds the not-found dialog's checkbox state. On confirm, it applies that state to the injected
 * DeviceListFilter before normal dialog confirmation runs.
 */
package de.ixnora.mifare.ui.discovery.notfound

import de.ixnora.mifare.devices.DeviceListFilter
import de.ixnora.mifare.ui.dialog.alert.DialogPresenter
import org.kodein.di.generic.instance

/**
 * Presenter for the dialog, shown if no devices can be found by the discovery.
 */
class DiscoveryPresenter : DialogPresenter<DeviceNotFoundView>() {

    private val devicePresentationInteractor: DeviceListFilter by instance()

    private var hintVisible: Boolean = false

    override fun attachView(view: DeviceNotFoundView) {
        super.attachView(view)
        // The hint starts on every attach, not only the first.
        view.showHint()
    }

    fun setLocking(locking: Boolean) {
        hintVisible = locking
    }

    override fun confirm() {
        // Only a checked box changes the filter, setting hideUnnamed to false. An unchecked box
        // leaves the filter as it was.
        if (hintVisible) {
            devicePresentationInteractor.hideUnnamed = false
        }
        super.confirm()
    }

}

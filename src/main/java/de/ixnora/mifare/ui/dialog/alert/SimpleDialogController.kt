/*
 * Ready-to-use dialog controller that needs no custom presenter, pairing the base dialog with an
 * empty presenter.
 */
package de.ixnora.mifare.ui.dialog.alert

import android.os.Bundle

open class SimpleDialogController(args: Bundle) :
    BaseDialogController<EmptyDialogPresenter>(args) {
    override fun createPresenter(): EmptyDialogPresenter = EmptyDialogPresenter()
}

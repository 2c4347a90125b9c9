/*
 * Lets a dialog controller act as its own DialogView, so subclasses only supply a presenter.
 */
package de.ixnora.mifare.ui.dialog.alert

import android.os.Bundle

abstract class BaseDialogController<P : DialogPresenter<DialogView>>(
    args: Bundle
) : AlertDialogController<DialogView, P>(args),
    DialogView {
    override fun createView(): BaseDialogController<P> = this
}

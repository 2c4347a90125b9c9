/*
 * A dialog presenter typed to the action-required view, with no behavior of its own.
 */
package de.ixnora.mifare.ui.devices.updateaction

import de.ixnora.mifare.ui.dialog.alert.DialogPresenter

internal class UpdateActionScreenBindingHolder :
    DialogPresenter<UpdateActionRequiredView>()

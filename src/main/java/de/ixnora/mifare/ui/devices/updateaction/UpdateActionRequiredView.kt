/*
 * Marks the view type for the action-required dialog, adding nothing further.
 */
package de.ixnora.mifare.ui.devices.updateaction

import de.ixnora.mifare.ui.dialog.alert.DialogView

internal interface UpdateActionRequiredView : DialogView

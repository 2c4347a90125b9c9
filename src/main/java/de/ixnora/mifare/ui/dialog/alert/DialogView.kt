/*
 * Marker view type for dialogs that adds nothing to ScreenView.
 */
package de.ixnora.mifare.ui.dialog.alert

import de.ixnora.mifare.ui.mvp.ScreenView

interface DialogView : ScreenView

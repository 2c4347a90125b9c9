/*
 * Marker interface for the licences screen; it adds nothing beyond ScreenView.
 */
package de.ixnora.mifare.ui.information.licences

import de.ixnora.mifare.ui.mvp.ScreenView

interface LicencesView : ScreenView

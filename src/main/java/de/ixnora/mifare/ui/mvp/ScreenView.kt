/*
 * Marker type for views presenters attach; adds nothing to ScreenHost.
 */
package de.ixnora.mifare.ui.mvp

interface ScreenView : ScreenHost

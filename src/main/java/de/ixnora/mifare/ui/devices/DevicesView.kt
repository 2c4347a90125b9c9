/*
 * Lets the presenter hand the screen its sorted list of device items.
 */
package de.ixnora.mifare.ui.devices

import de.ixnora.mifare.ui.mvp.ScreenView

interface DevicesView : ScreenView {
    fun showDevices(devices: List<UpdateDeviceWrapper>)
}

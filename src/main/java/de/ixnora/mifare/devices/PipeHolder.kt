/*
 * Holds one replaceable Janet pipe for DeviceInfoAction, run on the io scheduler.
 */
package de.ixnora.mifare.devices

import de.ixnora.mifare.devices.action.DeviceInfoAction
import io.janet.Janet
import io.reactivex.schedulers.Schedulers

class PipeHolder(janet: Janet) {
    var pipe = janet.createPipe(DeviceInfoAction::class.java, Schedulers.io())
}

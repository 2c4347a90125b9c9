/*
 * Takes one BLE LockStandIn through Janet's pipes. It connects, opens a session to read the lock's
 * info, closes the session, and then has the lock announce itself and drop the link without being
 * asked. Timeouts on blockingGet turn a missing reply into a test failure instead of a hang.
 */
package io.janet;

import static org.junit.Assert.assertEquals;

import app.device.session.DeviceSession.TransportType;
import app.device.session.LockStandIn;
import app.device.session.SessionManager;
import app.protocol.ConfigAction;
import app.protocol.ConnectivityAction;
import app.protocol.DeviceConfigAction;
import app.session.DeviceSessionRouter;
import device.model.AddressType;
import device.model.DeviceType;
import device.model.KeyedLock;
import device.model.LockInfo;
import device.model.SerialNumber;
import io.reactivex.subscribers.TestSubscriber;

import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** Connect, open a device session, close the link, and the lock's own alive and disconnect. */
public class SessionControlTest {
    private static final SerialNumber SERIAL = new SerialNumber(new byte[]{0x53, 1, 2, 3, 4});

    @Test
    public void sessionControl() {
        LockStandIn lock = new LockStandIn(TransportType.BLE, SERIAL, DeviceType.ENIQ_PRO, 3, 2, 1);
        SessionManager transports = new SessionManager();
        transports.add(lock);
        Janet janet = new Janet.Builder().addService(new DomActionService.Builder(new DeviceSessionRouter.Builder(transports).build())
                .registerDefaults().build()).build();
        ActionPipe<DeviceConfigAction> sessions = janet.createPipe(DeviceConfigAction.class);
        ActionPipe<ConfigAction> closes = janet.createPipe(ConfigAction.class);

        janet.createPipe(ConnectivityAction.class).send(new ConnectivityAction(KeyedLock.createWithoutKeys(AddressType.MASTER), TransportType.BLE));
        // The config comes from the lock's alive entry, which carries the device type and the
        // firmware 3.2.1 given to the constructor.
        DeviceConfigAction opened = sessions.createObservableResult(new DeviceConfigAction(SERIAL)).timeout(5, TimeUnit.SECONDS).blockingGet();
        LockInfo info = opened.getConfig();
        assertEquals(TransportType.BLE, opened.getConnection());
        assertEquals(DeviceType.ENIQ_PRO, info.getDeviceType());
        assertEquals(3, info.getFwVersionMajor());
        assertEquals(2, info.getFwVersionMinor());
        assertEquals(1, info.getFwRevision());

        // Closing runs LockStandIn.disconnect, which reports the link as lost for SERIAL.
        closes.createObservableResult(new ConfigAction(SERIAL)).timeout(5, TimeUnit.SECONDS).blockingGet();

        // Subscribed after the close, so these see only the unasked events that follow.
        TestSubscriber<DeviceConfigAction> alive = sessions.observeSuccess().test();
        TestSubscriber<ConfigAction> dropped = closes.observeSuccess().test();
        lock.announce();
        lock.disconnect();
        alive.awaitCount(1);
        dropped.awaitCount(1);
        // The unasked FIRST_ALIVE arrives as a DeviceConfigAction and the dropped link as a
        // ConfigAction, both from SERIAL.
        assertEquals(SERIAL, alive.values().get(0).getSource());
        assertEquals(SERIAL, dropped.values().get(0).getSource());
    }
}

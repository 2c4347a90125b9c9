/*
 * Runs actions through a Janet with a DomActionService whose router holds two LockStandIn
 * sessions, one BLE for SERIAL and one NFC for OTHER, each answering frames as a lock. connect
 * starts the links and opens a session to SERIAL before every test, so commands have a lock to go
 * to. The one-second service timeout is shorter than the five-second waits in the tests, so the
 * out-of-range cases fail in time.
 */
package io.janet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.device.session.DeviceSession.TransportType;
import app.device.session.LockStandIn;
import app.device.session.SessionManager;
import app.protocol.ConnectivityAction;
import app.protocol.DeviceConfigAction;
import app.protocol.IdHolder;
import app.protocol.TaggedValue;
import app.protocol.TimeRange;
import app.session.DeviceSessionRouter;
import de.ixnora.android.device.exception.DomServiceException;
import de.ixnora.android.device.exception.WaitingResponseException;
import device.frame.Command;
import device.model.AddressType;
import device.model.DeviceType;
import device.model.KeyedLock;
import device.model.SerialNumber;
import io.reactivex.observers.TestObserver;
import io.reactivex.subscribers.TestSubscriber;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;

/** An action goes through a pipe, DomActionService, its converter and a session to the lock, and back. */
public class LockCommandTest {
    static final SerialNumber SERIAL = new SerialNumber(new byte[]{0x53, 1, 2, 3, 4});
    static final SerialNumber OTHER = new SerialNumber(new byte[]{0x53, 9, 9, 9, 9});

    private final LockStandIn lock = new LockStandIn(TransportType.BLE, SERIAL, DeviceType.ENIQ_PRO, 3, 2, 1);
    private final LockStandIn other = new LockStandIn(TransportType.NFC, OTHER, DeviceType.ENIQ_PRO, 3, 2, 1);
    private Janet janet;

    @Before
    public void connect() {
        SessionManager transports = new SessionManager();
        transports.add(lock);
        transports.add(other);
        janet = new Janet.Builder().addService(new DomActionService.Builder(new DeviceSessionRouter.Builder(transports).build())
                .registerDefaults().setTimeout(1, TimeUnit.SECONDS).build()).build();
        // Sending connectivity starts both sessions; until then LockStandIn refuses every serial
        // in accept.
        janet.createPipe(ConnectivityAction.class).send(new ConnectivityAction(KeyedLock.createWithoutKeys(AddressType.MASTER)));
        // Opening the session makes SERIAL's lock answer a GET_ALIVE with its alive entry.
        send(new DeviceConfigAction(SERIAL)).awaitDone(5, TimeUnit.SECONDS).assertComplete();
    }

    @SuppressWarnings("unchecked")
    private <A> TestObserver<A> send(A action) {
        // The pipe is looked up by the action's runtime class, hence the unchecked cast.
        return janet.createPipe((Class<A>) action.getClass()).createObservableResult(action).test();
    }

    private static Throwable failure(TestObserver<?> result) {
        result.awaitDone(5, TimeUnit.SECONDS).assertError(DomServiceException.class);
        // Errors arrive wrapped in DomServiceException, and the cause carries the transport's
        // reason.
        return ((Throwable) result.errors().get(0)).getCause();
    }

    @Test
    public void openedDoorIsReadBackFromTheEvents() {
        send(new IdHolder(1)).awaitDone(5, TimeUnit.SECONDS).assertComplete();
        // The lock numbers events from 1 and clamps the requested range to the events it holds, so
        // asking for 1 to 10 yields only the one door opening.
        TimeRange events = send(new TimeRange(1, 10)).awaitDone(5, TimeUnit.SECONDS).values().get(0);

        assertEquals(1, events.entries.size());
        assertEquals(1, events.entries.get(0).getNumber());
        // The command byte is signed, so it is masked before it is compared with the event code.
        assertEquals(Command.OPEN_DOOR.command & 0xFF, events.entries.get(0).getCode());
    }

    @Test
    public void noReplyFailsAfterTheTimeout() {
        // Frames are still recorded but get no answer, so only the timeout can end the request.
        lock.setInRange(false);
        Throwable cause = failure(send(new IdHolder(1)));
        assertEquals(WaitingResponseException.Reason.TIMEOUT, ((WaitingResponseException) cause).getReason());
    }

    @Test
    public void replyFromAnotherSerialDoesNotComplete() {
        TestSubscriber<DeviceConfigAction> awake = janet.createPipe(DeviceConfigAction.class).observeSuccess()
                .filter(action -> action.getSource().equals(OTHER)).test();
        // OTHER sends an unasked FIRST_ALIVE, which shows up as a successful DeviceConfigAction
        // from OTHER; waiting for it makes sure that session is up.
        other.announce();
        awake.awaitCount(1).assertValueCount(1);
        lock.setInRange(false);
        TestObserver<TaggedValue<IdHolder>> tagged = send(new TaggedValue<>(SERIAL, new IdHolder(1)));
        // With SERIAL out of range, only OTHER can answer this untagged command, and its reply
        // must not complete the request tagged for SERIAL.
        send(new IdHolder(1)).awaitDone(5, TimeUnit.SECONDS).assertComplete();

        assertTrue(failure(tagged) instanceof WaitingResponseException);
    }
}

/*
 * Handles every address type except SWING, keeping one RequestScheduler per lock and transport in
 * a RequestRegistry built from the address type and key store. Outgoing frames are enqueued on a
 * scheduler and a send is triggered on its channel. When the transport asks for a command,
 * openSession wraps the scheduler's next step with the configured timeout and retry count, passing
 * a resend action and a close action. Incoming bytes are matched to a scheduler by the sender's
 * serial number, decoded and checked by it, and turned into Layer7 frames. Alive frames also raise
 * a lock message. Errors unregister and cancel the scheduler.
 */
package app.session;

import de.ixnora.android.device.exception.DeviceSessionNotFoundException;
import de.ixnora.android.device.frames.exception.CounterException;
import de.ixnora.android.device.frames.exception.Crc32Exception;
import de.ixnora.android.device.frames.exception.SignatureException;
import de.ixnora.android.device.frames.exception.SubcounterException;

import app.device.session.DeviceSession;
import app.device.session.SessionManager;
import common.util.HexFormatter;
import device.frame.Command;
import device.frame.FirstAliveRequestFrame;
import device.frame.GetAliveResponseFrame;
import device.frame.Layer7Frame;
import device.frame.ResponseFrame;
import device.model.AddressType;
import device.model.KeyStore;
import device.model.SerialNumber;
import app.crypto.frame.Frame;
import app.crypto.frame.SecureFrameCodec;
import support.util.conditional.ConditionalLogger;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

final class TransportSession extends SessionHandler {

    private final long timeoutMillis;
    RequestRegistry registry;
    private final int retryCount;

    TransportSession(SessionManager client, AddressType addressType, KeyStore store, ConditionalLogger logger, long timeoutMillis, int retryCount) {
        super(client, logger);
        registry = new RequestRegistry(addressType, store);
        this.timeoutMillis = timeoutMillis;
        this.retryCount = retryCount;
    }

    private RequestScheduler findSession(SerialNumber address) {
        // A null address means the registry's active scheduler; otherwise any scheduler registered
        // for that address.
        return address == null ? registry.findActive() : registry.findAny(address);
    }

    private void sendSessionFrame(RequestScheduler scheduler, SerialNumber lockId) {
        sendFrame(scheduler.getChannel(), lockId);
    }

    private void closeSession(SerialNumber lockId) {
        // Used as the close action handed to schedule in openSession.
        close(lockId);
    }

    private void logMessage(SerialNumber serialNumber, String message) {
        logger.log(serialNumber,message);
    }

    @Override
    protected DeviceSession.AckState processFrame(byte[] frameBytes, DeviceSession.TransportType transportType) {
        // bytes 5..9 of the frame hold the serial number of the sender
        if (frameBytes == null || frameBytes.length < 10) {
            return DeviceSession.AckState.FAIL;
        }
        final SerialNumber lockId = new SerialNumber(Arrays.copyOfRange(frameBytes, 5, 10));
        // Registration happens before decoding, so any frame of ten or more bytes creates a
        // scheduler for its sender on this transport, even one that later fails to decode.
        RequestScheduler scheduler = registry.findOrRegister(lockId, transportType);
        // The reset and a possible send come before decoding, so a queued request goes out even if
        // this frame is rejected.
        scheduler.reset();
                if (scheduler.hasPending()) {
            sendFrame(transportType, lockId);
        }
        Frame transportFrame;
        try {
            transportFrame = scheduler.decode(frameBytes);
        } catch (SignatureException | CounterException | SubcounterException | Crc32Exception e) {
            logMessage(lockId, "transport frame processing failed, reason - "+e.getClass().getSimpleName());
            return DeviceSession.AckState.FAIL;
        }
        // decode gives null for a frame too short for its header, extra, payload and signature.
        if (transportFrame == null) {
            return DeviceSession.AckState.FAIL;
        }
        // A non-zero transport response code is still handed on, so the waiting request fails with
        // the lock's reply, and the frame is not acknowledged.
        if (SecureFrameCodec.isResponse(transportFrame) && SecureFrameCodec.getResponseCode(transportFrame) != 0) {
            logMessage(lockId, "transport frame processing failed, response code("+ SecureFrameCodec.getResponseCode(transportFrame)+") is not ok,  layer 7 frame receied "+HexFormatter.toHex(transportFrame.getPayload()));
            onResponse(SecureFrameCodec.toLayer7Frame(transportFrame), lockId);
            return DeviceSession.AckState.FAIL;
        }
        Layer7Frame frame = SecureFrameCodec.toLayer7Frame(transportFrame);
        logMessage(lockId, "frame received: " + frame.toString());
        // First-alive reports with the frame's transport counter and is acknowledged as ALIVE
        // without reaching onResponse.
        if (frame.getCommand() == Command.FIRST_ALIVE.command) {
            FirstAliveRequestFrame firstAlive = (FirstAliveRequestFrame) frame;
            registry.moveToFront(lockId, transportType);
            dispatchMessage(scheduler.send(firstAlive.getEntry(), transportFrame, frameBytes, transportFrame.getCounter()), transportType);

            return DeviceSession.AckState.ALIVE;
        }
        // Get-alive reports with the upload counter from its alive entry, then still goes on to
        // onResponse and the status check below.
        if (frame.getCommand() == Command.GET_ALIVE.command) {
            GetAliveResponseFrame response = (GetAliveResponseFrame) frame;
            registry.moveToFront(lockId, transportType);
            dispatchMessage(scheduler.send(response.getAliveEntry(), transportFrame, frameBytes, response.getAliveEntry().getUploadCounter()), transportType);
        }

        onResponse(frame,lockId);
        // Frames that are not responses are OK; a ResponseFrame is OK only with status 0, so
        // status 0x01 gives FAIL after the response has already been delivered.
        return !frame.isResponse() ? DeviceSession.AckState.OK : ((ResponseFrame) frame).getStatus() == 0x00 ? DeviceSession.AckState.OK : DeviceSession.AckState.FAIL;
    }

    @Override
    protected void onError(SerialNumber serialNumber, DeviceSession.TransportType transportType) {
        // Looked up before unregistering, so the scheduler can still be cancelled after its
        // registry entry is removed.
        RequestScheduler scheduler = findSession(serialNumber);
        // Without a serial number, the error is reported for the active scheduler's address, or
        // for null when no scheduler is active.
        if(serialNumber == null) {
            if(scheduler != null) {
                super.onError(scheduler.getAddress(), transportType);
                registry.unregisterActive(transportType);
            }else {
                super.onError(null, transportType);
            }
        }else {
            // With a serial number, the listener is told first, and then that lock's entry for
            // this transport is removed.
            super.onError(serialNumber, transportType);
            registry.unregister(serialNumber,transportType);
        }
        if(scheduler != null) {
            scheduler.cancel();
        }
    }

    @Override
    protected DeviceSession.SessionCommand openSession(SerialNumber address) throws DeviceSessionNotFoundException {
        RequestScheduler scheduler = findSession(address);
        // An unknown address fails with DeviceSessionNotFoundException, which
        // SessionHost.findCommand passes on to the manager.
        if(scheduler == null) {
            throw new DeviceSessionNotFoundException("Device session not found");
        }
        // Both actions capture the address as asked, which may be null; with null, sendFrame and
        // close act without a target lock.
        return scheduler.schedule(timeoutMillis, TimeUnit.MILLISECONDS, retryCount, () -> sendSessionFrame(scheduler, address),
                () -> closeSession(address));
    }

    @Override
    public void sendRequest(Frame request) {
        // Always uses the active scheduler, whatever lock the frame is meant for.
        RequestScheduler scheduler = registry.findActive();
        scheduler.enqueue(new DeviceSession.SessionCommand() {
            @Override
            public byte[] call() {
                return request.toBytesWithSignature();
            }
        });
        sendFrame(scheduler.getChannel(), scheduler.getAddress());
    }

    @Override
    public void offerFrame(Layer7Frame frame, SerialNumber address) throws DeviceSessionNotFoundException {
        logMessage(address, "frame offer: " + frame.toString());
        final RequestScheduler scheduler = findSession(address);
        if(scheduler == null) {
            throw new DeviceSessionNotFoundException("Device session cannot be found during sending");
        }
        // Encoding runs inside call, when the transport pulls the command, not when the frame is
        // offered; the secure flag comes from the frame itself.
        scheduler.enqueue(new DeviceSession.SessionCommand(address) {
            @Override
            public byte[] call() {
                return scheduler.encode(frame.readBytes(),frame.isSecure()).toBytesWithSignature();
            }
        });
        // Sends with the scheduler's own address, which differs from the offered one when that was
        // null and the active scheduler was chosen.
        sendFrame(scheduler.getChannel(), scheduler.getAddress());
    }
}

/*
 * Handles locks whose address type is SWING, with no key store. Outgoing requests are queued as
 * commands, and a send is triggered on NFC with no address. When the transport then asks for a
 * command through openSession, the oldest queued one is taken, whatever address is asked for.
 * Incoming bytes are parsed as plain transport frames. An unsigned first-alive frame becomes a
 * LockInfo message; anything else goes to the listener as raw bytes.
 */
package app.session;

import de.ixnora.android.device.exception.DomClientException;
import de.ixnora.android.device.frames.exception.Crc32Exception;

import app.device.session.DeviceSession;
import app.device.session.SessionManager;
import device.frame.Command;
import device.frame.FirstAliveRequestFrame;
import device.frame.Layer7Frame;
import device.model.LockInfo;
import device.model.SerialNumber;
import app.crypto.ByteUtils;
import app.crypto.frame.Frame;
import app.crypto.frame.FrameCodec;
import app.crypto.frame.SecureFrameCodec;
import support.util.conditional.ConditionalLogger;

import timber.log.Timber;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

final class SwingSession extends SessionHandler {
    /**
     * FIFO of requests waiting for the transport to ask for them; openSession returns null once it
     * is empty.
     */
    private final Queue<DeviceSession.SessionCommand> pendingResponses;

    SwingSession(SessionManager client, ConditionalLogger logger) {
        super(client, logger);
        pendingResponses = new ConcurrentLinkedQueue<>();
    }

    @Override
    protected DeviceSession.AckState processFrame(byte[] frameBytes, DeviceSession.TransportType transportType) {
        Frame transportFrame = null;
        try {
            transportFrame = FrameCodec.parseFrame(frameBytes);
        } catch (Crc32Exception e) {
            Timber.w(e, "transport frame processing failed");
            // A CRC failure is logged and acknowledged as FAIL.
            return DeviceSession.AckState.FAIL;
        }
        // parseFrame gives null for a frame too short to hold a header and a CRC, or its stated length.
        if (transportFrame == null) {
            return DeviceSession.AckState.FAIL;
        }
        Timber.d("frame received: %s", transportFrame.toString());
        // Only unsigned frames are checked for first-alive; signed frames, and unsigned frames
        // with other commands, fall through to the raw path.
        if (!transportFrame.isSigned()) {
            Layer7Frame frame = SecureFrameCodec.toLayer7Frame(transportFrame);
            if (frame != null && frame.getCommand() == Command.FIRST_ALIVE.command) {
                // The object id comes from the frame's destination, and the counter and subcounter
                // come from the transport header.
                dispatchMessage(LockInfo.from(((FirstAliveRequestFrame) frame).getEntry(),
                        transportFrame, ByteUtils.toObjectId(transportFrame.getDestination()), true,
                        transportFrame.getCounter(), transportFrame.getSubcounter()), transportType);
                return DeviceSession.AckState.OK;
            }
        }
        onRawFrame(frameBytes);
        return DeviceSession.AckState.OK;

    }

    @Override
    protected DeviceSession.SessionCommand openSession(SerialNumber address) {
        // The address is not used: commands are served strictly in queue order.
        return pendingResponses.poll();
    }

    @Override
    public void sendRequest(Frame frame) {
        pendingResponses.offer(new DeviceSession.SessionCommand() {
            @Override
            public byte[] call() {
                return frame.toBytesWithSignature();
            }
        });
        // Null address, because openSession here serves the queue without looking at it.
        sendFrame(DeviceSession.TransportType.NFC, null);
    }

    @Override
    public void offerFrame(Layer7Frame frame, SerialNumber address) throws DomClientException {
        // Always throws: this handler sends only whole Frame requests through sendRequest.
        throw new DomClientException("Swing agent can't send layer7 frames");
    }

}

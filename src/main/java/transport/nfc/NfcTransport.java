/*
 * Runs a DeviceSession over NFC by owning one NfcConnection and the NfcFrameChannel it reports to.
 * The anonymous frameHost connects the channel to this session: frames to send come from
 * getCommand, received frames go to resolveResponse, and link errors go to reportError. A FAIL ack
 * interrupts the current channel. deliver wakes a waiting poll when a command is ready, and reset
 * and close interrupt the channel to end the current exchange.
 */
package transport.nfc;

import android.content.Context;

import de.ixnora.android.device.exception.DeviceSessionNotFoundException;

import app.device.session.DeviceSession;
import device.model.SerialNumber;
import nfc.connection.NfcConnection;
import support.util.conditional.ConditionalLogger;

/**
 * NFC session that builds a fresh frame channel and connection on each connect. reset,
 * close and deliver use the latest channel, which before connect is the first one.
 */
public class NfcTransport extends DeviceSession {

    private final Context context;

    /**
     * This is replaced on every connect. reset, close, deliver and frameHost always reach the
     * newest channel through this field.
     */
    private NfcFrameChannel channel;

    private NfcConnection session;

    private NfcFrameChannel.FrameHost frameHost = new NfcFrameChannel.FrameHost() {

        @Override
        public SessionCommand nextFrame() throws DeviceSessionNotFoundException {
            return getCommand(null);
        }

        @Override
        public void reportError(LinkState linkState) {
            // The LinkState argument is not forwarded, and the session's reportError receives
            // null.
            NfcTransport.this.reportError(null);
        }

        @Override
        public AckState sendFrame(byte[] frame) {
            // A FAIL result interrupts the channel that is current at that moment. The channel's
            // pending and later polls then return null until another frame arrives.
            AckState ackState = resolveResponse(frame, TransportType.NFC);
            if (ackState == AckState.FAIL) {
                channel.interrupt();
            }
            return ackState;
        }
    };

    public NfcTransport(Context context) {
        this.context = context;
        // This first connection uses a channel with no host. It stays disabled until connect
        // replaces it.
        channel = new NfcFrameChannel();
        session = NfcConnection.create(context, channel);
        session.setEnabled(false);
    }

    @Override
    public void connect(ConditionalLogger conditionalLogger) {
        // A fresh channel starts DEACTIVATED instead of inheriting an earlier INTERRUPTED state,
        // which would otherwise block every poll.
        channel = new NfcFrameChannel();
        channel.setCallback(frameHost);
        if (session != null) {
            // The old connection is released before the new one is created, so only one connection
            // reports to a channel at a time.
            session.release();
        }
        session = NfcConnection.create(context, channel);
        session.setEnabled(true);
    }

    @Override
    public void reset() {
        channel.interrupt();
        // Unlike connect, this keeps the connection object and only disables it. A later connect
        // still releases and replaces it.
        session.setEnabled(false);
    }

    @Override
    public boolean close(SerialNumber serialNumber) {
        channel.interrupt();
        // This only interrupts the channel and returns true for every serial number. The
        // connection stays enabled.
        return true;
    }

    @Override
    public TransportType getTransportType() {
        return TransportType.NFC;
    }

    @Override
    public void deliver(SerialNumber serialNumber) {
        // Wakes a waiting pollFrame so it asks getCommand again, ahead of its 500 ms timeout.
        channel.wake();
    }

    @Override
    public boolean accept(SerialNumber serialNumber) {
        // Accepts every serial number without checking it.
        return true;
    }
}

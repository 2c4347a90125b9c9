/*
 * Answers router calls from in-memory tables instead of a device session, and pushes each reply
 * straight to the listener on the caller's thread. Requests are matched by their exact runtime
 * class to a registered responder. sendRequest uses the byte-array table and reports the result as
 * a raw frame, while offerFrame uses the Layer7Frame table and reports a response for the given
 * address. A lazily supplied LockInfo describes the lock: connect and sendPreferringBle read it
 * through the LazyValue, and disconnect resets it. Both tables are concurrent maps, so
 * registration can run alongside lookups.
 */
package app.session;

import device.frame.FrameFactory;
import device.frame.Layer7Frame;
import device.model.LockInfo;
import device.model.SerialNumber;
import app.crypto.frame.Frame;
import support.util.LazyValue;
import support.util.Transformer;
import support.util.ValueSupplier;

import app.device.session.DeviceSession;
import device.model.KeyedLock;
import support.util.conditional.ConditionalLogger;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

/*
THis message router supports layer7frames and byte[]
 */
public class MessageRouter extends SessionRouter {
    private final LazyValue<LockInfo> messageBuffer;
    /**
     * Keyed by exact request class: lookups use getClass, so a subclass of a registered class
     * finds no entry.
     */
    private final Map<Class, Transformer<Frame, byte[]>> responseFactoryByRequest;
    /**
     * Responders for offerFrame, keyed by exact class like the table above; registering the same
     * class again replaces the earlier responder.
     */
    private final Map<Class, Transformer<Layer7Frame, Layer7Frame>> frameResponders;


    public MessageRouter(ValueSupplier<LockInfo> supplier) {
        messageBuffer = new LazyValue<>(supplier);
        responseFactoryByRequest = new ConcurrentHashMap<>();
        frameResponders = new ConcurrentHashMap<>();
    }

    /**
     * Callers must pass a factory whose F accepts frames of the given type, because the cast is
     * unchecked and a mismatch shows up only as a ClassCastException when sendRequest calls it.
     */
    private <F extends Frame> void putRequestFactory(Class<? extends Frame> type, Transformer<F, byte[]> factory) {
        Objects.requireNonNull(type, "requestClass == null");
        Objects.requireNonNull(factory, "responseFactory == null");
        responseFactoryByRequest.put(type, (Transformer<Frame, byte[]>) factory);
    }

    public void registerFrameWithCommand(Class<? extends Layer7Frame> type, byte command, byte subCommand) {
        registerResponseFactory(type, new Transformer<Layer7Frame, Layer7Frame>() {
            @Override
            public Layer7Frame transform(Layer7Frame frame) {
                // Each reply gets a new 16-byte payload: the fixed first byte, then command and
                // subCommand, then 13 zero bytes, sent under the incoming frame's own command.
                byte[] payload = new byte[]{(byte) 0xf9, command, subCommand, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                return FrameFactory.create(frame.getCommand(), payload, true);
            }
        });
    }

    public void registerStaticResponse(Class<? extends Frame> type, byte[] response) {

        putRequestFactory(type, new Transformer<Frame, byte[]>() {
            @Override
            public byte[] transform(Frame frame) {
                // Every request of this type gets back the same array instance, so changes made to
                // it by a listener carry into later replies.
                return response;
            }
        });
    }


    /**
     * The same unchecked-cast rule as putRequestFactory applies; offerFrame is the caller.
     */
    public <F extends Layer7Frame, R extends Layer7Frame> void registerResponseFactory(Class<? extends Layer7Frame> type, Transformer<F, R> factory) {
        Objects.requireNonNull(type, "requestClass == null");
        Objects.requireNonNull(factory, "responseFactory == null");
        frameResponders.put(type, (Transformer<Layer7Frame, Layer7Frame>) factory);
    }


   public void registerFrameTemplate(Class<? extends Layer7Frame> type, byte first, byte second) {
        // Built once at registration and passed to every reply: 192 bytes, all zero except
        // positions 1 and 2.
        final byte[] template = new byte[192];
        template[1] = first;
        template[2] = second;

        registerResponseFactory(type, new Transformer<Layer7Frame, Layer7Frame>() {
            @Override
            public Layer7Frame transform(Layer7Frame frame) {
                return FrameFactory.create(frame.getCommand(), template, true);
            }
        });
    }


    @Override
    public void connect(KeyedLock lock, ConditionalLogger logger, DeviceSession.TransportType... transportTypes) {
        // Only reads the lock info; the lock, the logger and the transport types are not used.
        messageBuffer.get();
    }

    @Override
    public void sendPreferringBle(SerialNumber address) {
        sendMessage(messageBuffer.get(), DeviceSession.TransportType.BLE);
    }

    @Override
    public void disconnect(DeviceSession.TransportType... transportTypes) {
        // Resets the lazy lock info whichever transports are named.
        messageBuffer.reset();
    }

    @Override
    public void close(SerialNumber id) {
        // Reports an error for id to the listener.
        notifyError(id);
    }


    @Override
    public void sendRequest(Frame frame) {

        // The listener's onRawFrame runs before sendRequest returns, so a caller sees the reply
        // synchronously.
        if (responseFactoryByRequest.containsKey(frame.getClass())) {
            Transformer<Frame, byte[]> argTransformer = responseFactoryByRequest.get(frame.getClass());
            notifyRawFrame(argTransformer.transform(frame));
        } else {
            throw new IllegalStateException("Answer for class " + frame.getClass().getCanonicalName() + " has not found");
        }
    }

    /**
     * Pushes any LockInfo to the listener's onMessage with the chosen transport.
     */
    public void sendMessage(LockInfo info, DeviceSession.TransportType transport) {
        dispatchMessage(info, transport);
    }

    @Deprecated
    public void sendNfc(LockInfo info) {
        sendMessage(info, DeviceSession.TransportType.NFC);
    }

    @Override
    public void offerFrame(Layer7Frame frame, SerialNumber address) {
        // Like sendRequest, but the reply is a Layer7Frame delivered through onResponse with the
        // caller's address.
        if (frameResponders.containsKey(frame.getClass())) {
            notifyResponse(frameResponders.get(frame.getClass()).transform(frame), address);
        } else {
            throw new IllegalStateException("Answer for class " + frame.getClass().getCanonicalName() + " has not found");
        }
    }

}

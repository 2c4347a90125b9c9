// Stand-in for a door lock and the radio link to it (no lock can be had here): a DeviceSession that
// SessionManager holds in place of BLE or NFC. Configured with a serial, device type and firmware
// version, it answers request frames as a lock does: an alive frame for GET_ALIVE, status 0 for the
// commands it accepts, an event log for OPEN_DOOR and READ_EVENTS, firmware chunks only after
// START_BOOTLOADER or START_FIRMWARE_UPDATE, and provisioning blocks checked against their checksum.
// Frames it cannot verify, or commands it does not know, get no answer. With keys set it signs,
// encrypts and counts its replies as the app's frames are.
package app.device.session;

import com.neilalexander.jnacl.crypto.curve25519;

import de.ixnora.android.device.exception.DeviceSessionNotFoundException;
import device.frame.Command;
import device.frame.GetAliveRequestFrame;
import device.frame.Layer7Frame;
import device.model.AddressType;
import device.model.DeviceType;
import device.model.KeyHandle;
import device.model.KeyStore;
import device.model.SerialNumber;
import app.crypto.ByteUtils;
import app.crypto.frame.Frame;
import app.crypto.frame.FrameCodec;
import app.crypto.frame.SecureFrameCodec;
import app.crypto.primitives.CryptoPrimitives;
import support.util.NamedThreadFactory;
import support.util.conditional.ConditionalLogger;
import timber.log.Timber;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class LockStandIn extends DeviceSession {
    private static final byte STATUS_REFUSED = 1;

    /** Commands the lock accepts with a bare status 0. */
    private static final EnumSet<Command> ACCEPTED = EnumSet.of(Command.LOGOUT, Command.WRITE_DATE_TIME,
            Command.WRITE_RTC_TIME, Command.WRITE_TIME_CONFIG, Command.WRITE_DEVICE_PARAMETERS,
            Command.WRITE_GARANT_DEVICE_PARAMETERS, Command.WRITE_EVENT, Command.CLEAR_PERMISSIONS,
            Command.CLEAR_DAILY_SCHEDULES, Command.CLEAR_WEEKLY_SCHEDULES, Command.CLEAR_SPECIAL_TRANSPONDERS,
            Command.CLEAR_FACILITY, Command.WRITE_PASSIVE_READERS_DATA, Command.WRITE_SPECIAL_FUNCTIONS,
            Command.DELETE_PROVISIONING);

    /** The app's object id that the link puts in the GET_ALIVE ping. */
    private static final byte[] OBJECT_ID = {0x00, 0x00, 0x00, 0x01};

    private final TransportType transportType;
    private final SerialNumber serial;
    private final DeviceType deviceType;
    private final int fwMajor;
    private final int fwMinor;
    private final int fwRevision;
    private final ExecutorService link = Executors.newSingleThreadExecutor(new NamedThreadFactory("LockStandIn"));
    private final List<byte[]> carried = new CopyOnWriteArrayList<>();
    private final List<byte[]> events = new ArrayList<>();
    private final ByteArrayOutputStream image = new ByteArrayOutputStream();

    private volatile boolean started;
    private volatile boolean inRange = true;
    private KeyHandle sharedKey;
    private byte[] publicKey = new byte[32];
    private byte[] appAddress = ByteUtils.buildAddressHeader(AddressType.MASTER.addressType, new byte[]{-1, -1, -1, -1});
    private int downloadCounter;
    private int lastSubcounter;
    private boolean updating;

    public LockStandIn(TransportType transportType, SerialNumber serial, DeviceType deviceType,
                       int fwMajor, int fwMinor, int fwRevision) {
        this.transportType = transportType;
        this.serial = serial;
        this.deviceType = deviceType;
        this.fwMajor = fwMajor;
        this.fwMinor = fwMinor;
        this.fwRevision = fwRevision;
    }

    /** Gives the lock its key pair's secret half and the app's public key: frames are then signed and counted. */
    public LockStandIn withKeys(byte[] lockSecretKey, byte[] appPublicKey) {
        curve25519.crypto_scalarmult_base(publicKey, lockSecretKey);
        sharedKey = KeyStore.withKey(CryptoPrimitives.deriveKey(lockSecretKey, appPublicKey), serial).handleFor(serial);
        return this;
    }

    /** Out of range, the link still sends, but nothing reaches the lock. */
    public void setInRange(boolean inRange) {
        this.inRange = inRange;
    }

    /** Every frame the link sent towards the lock, in order. */
    public List<byte[]> carriedFrames() {
        return new ArrayList<>(carried);
    }

    /** The lock wakes up and sends its FIRST_ALIVE unasked. */
    public void announce() {
        link.execute(() -> {
            downloadCounter++;
            lastSubcounter = -1;
            send(reply(Command.FIRST_ALIVE.command, aliveEntry(), (byte) 0, 0, 0));
        });
    }

    /** The lock drops the link from its side. */
    public void disconnect() {
        link.execute(() -> reportError(serial));
    }

    @Override
    public boolean accept(SerialNumber serialNumber) {
        if (!started || !serial.equals(serialNumber)) {
            return false;
        }
        link.execute(() -> carry(FrameCodec.buildFrame(
                ByteUtils.buildAddressHeader(AddressType.MASTER.addressType, OBJECT_ID), serialNumber.getBytes(),
                (byte) 0, new GetAliveRequestFrame()).toBytesWithSignature()));
        return true;
    }

    @Override
    public void deliver(SerialNumber serialNumber) {
        if (serialNumber != null && !serial.equals(serialNumber)) {
            return;
        }
        link.execute(() -> {
            try {
                SessionCommand command = started ? getCommand(serialNumber) : null;
                if (command != null) {
                    carry(command.call());
                }
            } catch (DeviceSessionNotFoundException ignored) {
                // nothing queued for this lock
            } catch (Exception e) {
                Timber.e(e, "Lock stand-in could not send a frame");
            }
        });
    }

    @Override
    public void connect(ConditionalLogger log) {
        started = true;
    }

    @Override
    public void reset() {
        started = false;
    }

    @Override
    public boolean close(SerialNumber serialNumber) {
        if (serialNumber != null && !serial.equals(serialNumber)) {
            return false;
        }
        disconnect();
        return true;
    }

    @Override
    public TransportType getTransportType() {
        return transportType;
    }

    private void carry(byte[] frame) {
        carried.add(frame);
        byte[] answer = inRange ? answer(frame) : null;
        if (answer != null) {
            send(answer);
        }
    }

    private void send(byte[] frame) {
        resolveResponse(frame, transportType);
    }

    private byte[] answer(byte[] bytes) {
        Frame request;
        try {
            request = new SecureFrameCodec(sharedKey).decode(bytes, 0, 0, false);
        } catch (Exception e) {
            return null;
        }
        if (request == null || !Arrays.equals(request.getDestination(), serial.getBytes())) {
            return null;
        }
        if (request.isCounted() && (request.getCounter() != downloadCounter + 1 || request.getSubcounter() <= lastSubcounter)) {
            return null;
        }
        if (request.isCounted()) {
            lastSubcounter = request.getSubcounter();
        }
        appAddress = request.getSource();
        byte[] payload = request.getPayload();
        byte command = payload[0];
        byte[] data = Arrays.copyOfRange(payload, 2, 2 + (payload[1] & 0xFF));
        byte[] result = handle(command, data);
        if (result == null) {
            return null;
        }
        byte flags = (byte) ((bytes[10] & (Frame.FLAG_SIGNED | Frame.FLAG_COUNTED)) | Frame.FLAG_RESPONSE);
        return reply(command, result, flags, request.getCounter(), request.getSubcounter());
    }

    /** @return the reply data, status first, or null for a command the lock does not answer */
    private byte[] handle(byte command, byte[] data) {
        if (command == Command.GET_ALIVE.command) {
            downloadCounter++;
            lastSubcounter = -1;
            return ByteBuffer.allocate(1 + 130).put((byte) 0).put(aliveEntry()).array();
        } else if (command == Command.OPEN_DOOR.command) {
            int number = events.size() + 1;
            events.add(ByteBuffer.allocate(14).order(ByteOrder.LITTLE_ENDIAN).put(command).put((byte) 0)
                    .putInt((int) (System.currentTimeMillis() / 1000)).put((byte) 0)
                    .put(Arrays.copyOf(appAddress, 7)).array());
            return new byte[]{0};
        } else if (command == Command.READ_EVENTS.command) {
            int first = Math.max(1, ByteUtils.readIntLittleEndian(data, 0));
            int last = Math.min(Math.min(events.size(), ByteUtils.readIntLittleEndian(data, 4)), first + 11);
            int count = Math.max(0, last - first + 1);
            ByteBuffer reply = ByteBuffer.allocate(15 + 14 * count).order(ByteOrder.LITTLE_ENDIAN)
                    .put((byte) 0).putInt(last).putInt(first).putShort((short) 0).putShort((short) count).putShort((short) 0);
            for (int i = first; i <= last; i++) {
                reply.put(events.get(i - 1));
            }
            return reply.array();
        } else if (command == Command.READ_EVENTS_COUNT.command) {
            return ByteBuffer.allocate(9).order(ByteOrder.LITTLE_ENDIAN).put((byte) 0).putInt(events.size())
                    .putInt(events.isEmpty() ? 0 : 1).array();
        } else if (command == Command.START_FIRMWARE_UPDATE.command) {
            updating = true;
            image.reset();
            return new byte[]{0};
        } else if (command == Command.WRITE_PROVISIONING.command) {
            // [total length LE2][checksum 4][index LE2][size 1][data]; the first block starts a new tag,
            // the last block carries the checksum
            if (data[6] == 0 && data[7] == 0) {
                image.reset();
            }
            image.write(data, 9, data[8] & 0xFF);
            byte[] checksum = Arrays.copyOfRange(data, 2, 6);
            boolean last = !Arrays.equals(checksum, new byte[4]);
            return new byte[]{last && !Arrays.equals(checksum, ByteUtils.crc32Bytes(image.toByteArray())) ? STATUS_REFUSED : 0};
        } else if (command == Command.START_BOOTLOADER.command) {
            updating = true;
            return new byte[]{0};
        } else if (command == Command.UPLOAD_FIRMWARE_CHUNK.command) {
            return new byte[]{updating ? 0 : STATUS_REFUSED};
        }
        for (Command accepted : ACCEPTED) {
            if (accepted.command == command) {
                return new byte[]{0};
            }
        }
        return null;
    }

    private byte[] reply(byte command, byte[] data, byte flags, int counter, int subcounter) {
        Layer7Frame frame = new Layer7Frame();
        frame.setCommand(command);
        frame.write(data);
        SecureFrameCodec codec = new SecureFrameCodec(sharedKey);
        codec.setSource(serial.getBytes());
        codec.setDestination(appAddress);
        return codec.encode(frame.readBytes(), flags, counter, subcounter).toBytesWithSignature();
    }

    /** The 130-byte full alive entry the lock reports. */
    private byte[] aliveEntry() {
        ByteBuffer entry = ByteBuffer.allocate(130).order(ByteOrder.LITTLE_ENDIAN);
        entry.put(serial.getBytes()).put(new byte[12]).put(publicKey).put((byte) 0)
                .putInt(downloadCounter).putInt(0)
                .put((byte) (sharedKey != null ? 1 : 0)).put((byte) (sharedKey != null ? 1 : 0)).put((byte) 0);
        entry.putLong(62, System.currentTimeMillis() / 1000);
        entry.put(74, (byte) 26).put(75, (byte) fwMajor).put(76, (byte) fwMinor).putShort(77, (short) fwRevision);
        entry.putShort(89 + 4, deviceType.getFeatureUnlock());
        entry.putInt(105, events.size()).putInt(109, events.isEmpty() ? 0 : 1);
        return entry.array();
    }
}

/*
 * Turns a command byte and raw data into a parsed frame object. create asks findFrameClass for a
 * class. The layer 7 Command table is searched first by command byte alone. The layer 8 table is
 * searched next by command byte plus the tag and subtag read from the data. In either table, the
 * responseFrame flag picks the response class or the request class. The chosen class is
 * instantiated reflectively, given the command byte and parsed from the data. Command bytes
 * unknown to both tables fall back to a plain Layer7Frame.
 */
package device.frame;

import java.util.Arrays;

/**
 * Creates frame from its number and data according to valid command types.
 */
public class FrameFactory {

    /**
     * Creates frame from its number and data
     *
     * @param layer7CommandNum Layer 7 command number based on command type
     * @param data             Raw frame data
     * @return Created frame, or null if it cannot be instantiated
     */
    public static Layer7Frame create(byte layer7CommandNum, byte[] data, boolean responseFrame) {
        final Class<? extends Layer7Frame> frameClass;
        Layer7Frame frame = null;

        // Reflection failures end up as a null frame. So does the layer 8 case where the command
        // byte matches but no entry has the given tag and subtag, because findFrameClass signals
        // that with IllegalAccessException.
        try {
            frameClass = findFrameClass(layer7CommandNum, data, responseFrame);
            if (frameClass != null) {
                frame = frameClass.newInstance();
            }

        } catch (InstantiationException | IllegalAccessException e) {
            // fall through

        }

        if (frame != null) {
            // The command is set from the argument because the generic Layer7Frame fallback has no
            // command of its own.
            frame.setCommand(layer7CommandNum);
            frame.parse(data);
        }

        return frame;
    }

    private static Command findLayer7Command(
            final byte layer7CommandNum
    ) {
        for (Command layer7Command : Command.values()) {
            if (layer7Command.command == layer7CommandNum) {
                return layer7Command;
            }
        }

        return null;
    }

    private static device.protocol.command.Command findLayer8Command(
            final byte layer7CommandNum,
            final byte[] data,
            final boolean responseFrame
    ) {
        // A response carries one extra leading byte, which is skipped here. Tag and subtag
        // therefore sit at indexes 1 and 2 of a response but at 0 and 1 of a request. For example,
        // a response {s, t, u, ...} compares t and u.
        final byte[] validData = responseFrame ? Arrays.copyOfRange(data, 1, data.length) : data;

        for (device.protocol.command.Command layer8Command : device.protocol.command.Command.values()) {
            if (layer8Command.command == layer7CommandNum) {
                // With fewer than two bytes there is no tag or subtag to compare, so the first
                // table entry with this command byte is returned.
                if (validData.length < 2) {
                    return layer8Command;
                } else {
                    final byte tag = validData[0];
                    final byte subtag = validData[1];

                    if (layer8Command.tag == tag && layer8Command.subtag == subtag) {
                        return layer8Command;
                    }
                }
            }
        }

        return null;
    }

    private static Class<? extends Layer7Frame> findFrameClass(
            final byte layer7CommandNum,
            final byte[] data,
            final boolean responseFrame
    ) throws IllegalAccessException {
        final Command layer7Command = findLayer7Command(layer7CommandNum);
        if (layer7Command != null) {
            return responseFrame ? layer7Command.responseClass : layer7Command.requestClass;
        }

        final device.protocol.command.Command layer8Command = findLayer8Command(layer7CommandNum, data, responseFrame);
        if (layer8Command != null) {
            return responseFrame ? layer8Command.responseClass : layer8Command.requestClass;
        }

        // This is reached only when the command byte exists in the layer 8 table but no entry
        // matched the tag and subtag. create catches the exception and returns null.
        for (device.protocol.command.Command layer8Command1 : device.protocol.command.Command.values()) {
            if (layer8Command1.command == layer7CommandNum) {
                throw new IllegalAccessException("Not supported tag and subtag of Layer8Frame");
            }
        }

        // Command bytes found in neither table still produce a generic Layer7Frame that holds the
        // raw payload.
        return Layer7Frame.class;
    }
}

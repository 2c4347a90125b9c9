/*
 * Reads the multi-config data and copies settings out of the first returned entry into a
 * ModeSettings. The callback uses the entry only if its major and minor match EXPECTED_TYPE and
 * EXPECTED_SUBTYPE. It then takes the mode and level bytes through ByteUtils.toUnsigned and turns
 * the flags byte into the active flag. An empty list or an entry of another type leaves the
 * settings unchanged.
 */
package app.protocol.codec;

import app.protocol.ModeSettings;
import app.session.SessionRouter;
import device.exchange.FrameExchange;
import device.exchange.FrameRequest;
import device.frame.ReadMultiConfigRequestFrame;
import device.frame.ReadSpecialTranspondersResponseFrame;
import device.frame.entry.VariableEntry;
import app.crypto.ByteUtils;

import java.util.List;

public class FlagsRequestConverter implements RequestConverter<ModeSettings> {

    public static final byte EXPECTED_TYPE = 3;

    public static final byte EXPECTED_SUBTYPE = 0;

    public static final byte HEADER_LENGTH = 8;

    public static final int MIN_INDEX = 0;

    public static final int OFFSET_DELAY = 4;

    public static final int OFFSET_MODE = 5;

    public static final int OFFSET_LEVEL = 6;

    public static final int OFFSET_FLAGS = 7;

    @Override
    public Class<ModeSettings> getModelClass() {
        return ModeSettings.class;
    }

    @Override
    public FrameExchange toCommand(SessionRouter sessionRouter, ModeSettings settings) {
        return FrameRequest.builderWithRequest(sessionRouter, new ReadMultiConfigRequestFrame())
                .setCallback((ReadSpecialTranspondersResponseFrame response) -> {
                    // The isEmpty check guards get(MIN_INDEX): with no entries the callback
                    // returns without touching the settings.
                    if (!response.getTransponders().isEmpty()) {
                        List<VariableEntry> list = response.getTransponders();
                        VariableEntry entry = list.get(MIN_INDEX);
                        // Only an entry of type 3 and subtype 0 carries this layout. Any other
                        // entry is ignored, and later entries are never examined.
                        if (entry.getMajor() == EXPECTED_TYPE
                                && entry.getMinor() == EXPECTED_SUBTYPE) {
                            // The entry's data must be at least 8 bytes long, because offsets 5, 6
                            // and 7 are read directly.
                            settings.setFirst(ByteUtils.toUnsigned(entry.getData()[OFFSET_MODE]));
                            settings.setSecond(ByteUtils.toUnsigned(entry.getData()[OFFSET_LEVEL]));
                            // The settings become active for every flags byte except 3. For
                            // example, 0 or 1 gives true, and 3 gives false.
                            settings.setActive(entry.getData()[OFFSET_FLAGS] != 3);
                        }
                    }
                }).build();
    }
}

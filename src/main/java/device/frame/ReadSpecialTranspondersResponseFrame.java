/*
 * Walks a transponder response as a sequence of type, subtype, length and value records starting
 * after byte 0, and collects each record as a VariableEntry.
 */
package device.frame;

import app.crypto.ByteUtils;
import device.protocol.command.Response;
import device.frame.entry.VariableEntry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ReadSpecialTranspondersResponseFrame extends Response {

    /**
     * parse appends to this list, so parsing twice keeps the earlier entries as well.
     */
    private List<VariableEntry> transponders = new ArrayList<VariableEntry>();

    @Override
    public void parse(byte[] data) {
        super.parse(data);

        int i = 1;
        // A record header needs three bytes. Parsing ends when fewer remain or when a declared
        // length runs past the end; for example, a length of 10 with only 6 value bytes left stops
        // the loop.
        while (i + 2 < data.length) {
            byte type = data[i];
            byte subtype = data[i+1];
            int ln = ByteUtils.toUnsigned(data[i+2]);
            if (i + 3 + ln > data.length) {
                break;
            }
            byte[] arr = Arrays.copyOfRange(data, i+3, i+3+ln);
            i += ln + 3;

            transponders.add(new VariableEntry(type, subtype, ln, arr));
        }
    }

    public List<VariableEntry> getTransponders() {
        return transponders;
    }
}

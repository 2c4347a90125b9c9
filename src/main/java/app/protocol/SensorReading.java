/*
 * Mutable record of one reading, holding ints, a label, two floats, raw bytes and a set of
 * ConstructionForm values; object fields start null and numbers zero.
 */
package app.protocol;

import de.ixnora.android.device.annotation.DomAction;

import device.model.ConstructionForm;

import java.util.EnumSet;

@DomAction
public class SensorReading {

    public int sequence;
    public int status;
    public String label;
    public float temperature;
    public float humidity;
    public int pressure;
    public byte[] rawData;
    public int altitude;
    public int flags;
    public EnumSet<ConstructionForm> capabilities;
}

/*
 * Lists the supported device commands, each pairing a command byte with request and response
 * classes and with the tag, subtag and request length that Request writes in front of every
 * payload.
 */
package device.protocol.command;

import device.frame.DataBlockResponse;
import device.frame.EnableOssRequest;
import device.frame.Layer7Frame;
import device.frame.ReadAdditionalProductionDataRequest;
import device.frame.ReadMultiConfigRequestFrame;
import device.frame.ReadSpecialTranspondersResponseFrame;
import device.frame.WriteMultiConfigRequest;

public enum Command {
    /**
     * Several constants share command byte 111 or 110 and differ only in tag and subtag; that pair
     * is what Request.matchesResponse compares.
     */
    READ_ADDITIONAL_PRODUCTION_DATA((byte) 111, ReadAdditionalProductionDataRequest.class, DataBlockResponse.class, (byte) 1, (byte) 1, (byte) 0),
    READ_MULTI_CONFIG((byte) 111, ReadMultiConfigRequestFrame.class, ReadSpecialTranspondersResponseFrame.class, (byte) 3, (byte) 0, (byte) 0),
    WRITE_MULTI_CONFIG((byte) 110, WriteMultiConfigRequest.class, Response.class, (byte) 3, (byte) 0, (byte) 8),
    /**
     * Both values from ReadLockingIdRequest are constant expressions, so reading them here does
     * not initialize that class while Command is being initialized.
     */
    READ_LOCKING_ID((byte) 111, ReadLockingIdRequest.class, ReadLockingIdResponse.class, ReadLockingIdRequest.tag, ReadLockingIdRequest.subtag, (byte) 0),
    ENABLE_OSS((byte) 110, EnableOssRequest.class, Response.class, (byte) 2, (byte) 1, (byte) 1),
    ;
    public final byte command;
    public final byte tag;
    public final byte subtag;
    public final byte requestLength;
    public final Class<? extends Layer7Frame> requestClass;
    public final Class<? extends Layer7Frame> responseClass;

    Command(byte command, Class<? extends Request> requestClass,
            Class<? extends Response> responseClass, byte tag,
            byte subtag, byte requestLength) {
        this.command = command;
        this.tag = tag;
        this.subtag = subtag;
        this.requestLength = requestLength;
        this.requestClass = requestClass;
        this.responseClass = responseClass;
    }
}

package de.ixnora.android.device.exception;

/**
 * Thrown to indicate an error at the Card Emulation protocol.
 */
public class CardEmulationProtocolException extends Exception
{
    /**
     * Constructs an instance of this exception with no detail message.
     */
    public CardEmulationProtocolException() {
    }
}

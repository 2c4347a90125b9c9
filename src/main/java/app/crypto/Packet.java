package app.crypto;

public interface Packet extends ByteSource, ByteSink {

    /**
     * Reads the packet from its bytes; classes override either this or write.
     */
    default void parse(byte[] input) {
        write(input);
    }
}

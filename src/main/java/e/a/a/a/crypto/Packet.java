package e.a.a.a.crypto;

public interface Packet extends ByteSource, ByteSink {
}

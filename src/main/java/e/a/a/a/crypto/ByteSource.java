package e.a.a.a.crypto;

public interface ByteSource {
    byte[] readBytes();
}

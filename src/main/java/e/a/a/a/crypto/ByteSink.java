package e.a.a.a.crypto;

public interface ByteSink {
    void write(byte[] input);
}

/*
 * Wraps a non-null byte array and compares and hashes it by content. copyValue returns a fresh
 * copy on each call, so changes to the result never reach the wrapped bytes.
 */
package device.model;

import java.util.Arrays;
import java.util.Objects;

public final class ByteValue {
    private final byte[] value;

    /**
     * Package-private, so only code in this package can create one. The array is kept without
     * copying.
     */
    ByteValue(byte[] value) {
        this.value = Objects.requireNonNull(value, "value == null");
    }

    public byte[] copyValue() {
        byte[] result = new byte[value.length];
        System.arraycopy(value, 0, result, 0, value.length);
        return result;
    }

    public int length() {
        return value.length;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact-class test behaves like instanceof here because the class is final.
        if (o == null || ByteValue.class != o.getClass()) return false;
        return Arrays.equals(this.value, ((ByteValue) o).value);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(value);
    }
}

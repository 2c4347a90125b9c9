/*
 * Holds twelve values: four byte arrays (serial number, public key, interface data, shared key),
 * three booleans, two bytes and three ints. equals, hashCode and toString work on array contents.
 * A Builder gathers the twelve properties through chained setters, and build() rejects any unset
 * one before creating a SpecialTransponderData. The Builder can also be seeded from an existing
 * Routing to make a modified copy. The arrays are stored and returned as the very instances passed
 * in, so they are shared with the caller rather than owned.
 */
package device.model;

import java.util.Arrays;
import java.util.Objects;

/**
 * Abstract and package-private, so instances exist only as subclasses, such as the
 * SpecialTransponderData built by Builder.build().
 */
abstract class RoutingInfo extends Routing {
    /**
     * The four array fields keep the caller's references; changing an array's contents after
     * construction changes what equals, hashCode and toString report.
     */
    private final byte[] serialNumber;
    private final byte[] publicKey;
    private final int aliveTime;
    private final boolean crypto;
    private final boolean signature;
    private final boolean nonce;
    private final byte rights;
    private final byte communicationInterface;
    private final byte[] interfaceData;
    private final byte[] sharedKey;
    private final int downloadCounter;
    private final int uploadCounter;

    /**
     * Positional parameters must follow the field order; the three ints and the two bytes can be
     * swapped without a compile error.
     */
    RoutingInfo(byte[] serialNumber, byte[] publicKey, int aliveTime, boolean crypto, boolean signature,
                boolean nonce, byte rights, byte communicationInterface, byte[] interfaceData, byte[] sharedKey,
                int downloadCounter, int uploadCounter) {
        // Each array is checked before it is stored, so a missing array fails at construction with
        // a message naming it. An empty array is accepted.
        Objects.requireNonNull(serialNumber, "Null serialNumber");
        this.serialNumber = serialNumber;
        Objects.requireNonNull(publicKey, "Null publicKey");
        this.publicKey = publicKey;
        this.aliveTime = aliveTime;
        this.crypto = crypto;
        this.signature = signature;
        this.nonce = nonce;
        this.rights = rights;
        this.communicationInterface = communicationInterface;
        Objects.requireNonNull(interfaceData, "Null interfaceData");
        this.interfaceData = interfaceData;
        Objects.requireNonNull(sharedKey, "Null sharedKey");
        this.sharedKey = sharedKey;
        this.downloadCounter = downloadCounter;
        this.uploadCounter = uploadCounter;
    }

    /**
     * Returns the stored array itself, so a caller that writes into it alters this object.
     */
    @Override
    public byte[] serialNumber() {
        return serialNumber;
    }

    @Override
    public byte[] publicKey() {
        return publicKey;
    }

    @Override
    public int aliveTime() {
        return aliveTime;
    }

    @Override
    public boolean crypto() {
        return crypto;
    }

    @Override
    public boolean signature() {
        return signature;
    }

    @Override
    public boolean nonce() {
        return nonce;
    }

    @Override
    public byte rights() {
        return rights;
    }

    @Override
    public byte communicationInterface() {
        return communicationInterface;
    }

    @Override
    public byte[] interfaceData() {
        return interfaceData;
    }

    @Override
    public byte[] sharedKey() {
        return sharedKey;
    }

    @Override
    public int downloadCounter() {
        return downloadCounter;
    }

    @Override
    public int uploadCounter() {
        return uploadCounter;
    }

    /**
     * Accepts any Routing and compares arrays by content with Arrays.equals and the other
     * properties with ==, stopping at the first difference. Two objects holding distinct arrays
     * with equal contents therefore compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof Routing) {
            Routing that = (Routing) o;
            // Arrays are read directly when the other side is of this implementation
            boolean sameImpl = that instanceof RoutingInfo;
            return Arrays.equals(serialNumber, sameImpl ? ((RoutingInfo) that).serialNumber : that.serialNumber())
                    && Arrays.equals(publicKey, sameImpl ? ((RoutingInfo) that).publicKey : that.publicKey())
                    && aliveTime == that.aliveTime()
                    && crypto == that.crypto()
                    && signature == that.signature()
                    && nonce == that.nonce()
                    && rights == that.rights()
                    && communicationInterface == that.communicationInterface()
                    && Arrays.equals(interfaceData, sameImpl ? ((RoutingInfo) that).interfaceData : that.interfaceData())
                    && Arrays.equals(sharedKey, sameImpl ? ((RoutingInfo) that).sharedKey : that.sharedKey())
                    && downloadCounter == that.downloadCounter()
                    && uploadCounter == that.uploadCounter();
        }
        return false;
    }

    /**
     * Uses the same multiply-by-1000003-then-XOR fold as the outer parameter classes, in equals
     * order. Each array is reduced with Arrays.hashCode, so content-equal arrays hash alike.
     * Example: an empty serialNumber hashes to 1, so the first step gives 1000003 ^ 1 = 1000002.
     */
    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        h ^= Arrays.hashCode(serialNumber);
        h *= 1000003;
        h ^= Arrays.hashCode(publicKey);
        h *= 1000003;
        // The ints are XORed in whole; rights and communicationInterface are sign-extended bytes,
        // so -1 flips every bit of h.
        h ^= aliveTime;
        h *= 1000003;
        h ^= crypto ? 1231 : 1237;
        h *= 1000003;
        h ^= signature ? 1231 : 1237;
        h *= 1000003;
        h ^= nonce ? 1231 : 1237;
        h *= 1000003;
        h ^= rights;
        h *= 1000003;
        h ^= communicationInterface;
        h *= 1000003;
        h ^= Arrays.hashCode(interfaceData);
        h *= 1000003;
        h ^= Arrays.hashCode(sharedKey);
        h *= 1000003;
        h ^= downloadCounter;
        h *= 1000003;
        h ^= uploadCounter;
        return h;
    }

    /**
     * Prints each array element by element as signed decimals, e.g. [1, -1] for the bytes 0x01 and
     * 0xFF.
     */
    @Override
    public String toString() {
        return "Routing{serialNumber=" + Arrays.toString(serialNumber) + ", publicKey=" + Arrays.toString(publicKey)
                + ", aliveTime=" + aliveTime + ", crypto=" + crypto + ", signature=" + signature + ", nonce=" + nonce
                + ", rights=" + rights + ", communicationInterface=" + communicationInterface
                + ", interfaceData=" + Arrays.toString(interfaceData) + ", sharedKey=" + Arrays.toString(sharedKey)
                + ", downloadCounter=" + downloadCounter + ", uploadCounter=" + uploadCounter + "}";
    }

    /**
     * Null in any field, boxed or array, means unset, so build() can tell a property set to 0 or
     * false apart from one never set. Setters store arrays by reference, like the outer class.
     */
    static final class Builder extends Routing.Builder {
        private byte[] serialNumber;
        private byte[] publicKey;
        private Integer aliveTime;
        private Boolean crypto;
        private Boolean signature;
        private Boolean nonce;
        private Byte rights;
        private Byte communicationInterface;
        private byte[] interfaceData;
        private byte[] sharedKey;
        private Integer downloadCounter;
        private Integer uploadCounter;

        /**
         * Starts with all twelve properties unset.
         */
        Builder() {
        }

        /**
         * Storing null here is allowed and leaves serialNumber counted as missing by build(); the
         * same holds for the other array setters.
         */
        @Override
        public Routing.Builder serialNumber(byte[] value) {
            serialNumber = value;
            return this;
        }

        @Override
        public Routing.Builder publicKey(byte[] value) {
            publicKey = value;
            return this;
        }

        /**
         * Autoboxes the int; a later call for the same property replaces the earlier value.
         */
        @Override
        public Routing.Builder aliveTime(int value) {
            aliveTime = value;
            return this;
        }

        @Override
        public Routing.Builder crypto(boolean value) {
            crypto = value;
            return this;
        }

        @Override
        public Routing.Builder signature(boolean value) {
            signature = value;
            return this;
        }

        @Override
        public Routing.Builder nonce(boolean value) {
            nonce = value;
            return this;
        }

        @Override
        public Routing.Builder rights(byte value) {
            rights = value;
            return this;
        }

        @Override
        public Routing.Builder communicationInterface(byte value) {
            communicationInterface = value;
            return this;
        }

        @Override
        public Routing.Builder interfaceData(byte[] value) {
            interfaceData = value;
            return this;
        }

        @Override
        public Routing.Builder sharedKey(byte[] value) {
            sharedKey = value;
            return this;
        }

        @Override
        public Routing.Builder downloadCounter(int value) {
            downloadCounter = value;
            return this;
        }

        @Override
        public Routing.Builder uploadCounter(int value) {
            uploadCounter = value;
            return this;
        }

        /**
         * Lists every unset property in one IllegalStateException, with names in check order.
         * Example: with only sharedKey and nonce unset, the message reads "Missing required
         * properties: nonce sharedKey".
         */
        @Override
        public Routing build() {
            String missing = "";
            if (serialNumber == null) {
                missing += " serialNumber";
            }
            if (publicKey == null) {
                missing += " publicKey";
            }
            if (aliveTime == null) {
                missing += " aliveTime";
            }
            if (crypto == null) {
                missing += " crypto";
            }
            if (signature == null) {
                missing += " signature";
            }
            if (nonce == null) {
                missing += " nonce";
            }
            if (rights == null) {
                missing += " rights";
            }
            if (communicationInterface == null) {
                missing += " communicationInterface";
            }
            if (interfaceData == null) {
                missing += " interfaceData";
            }
            if (sharedKey == null) {
                missing += " sharedKey";
            }
            if (downloadCounter == null) {
                missing += " downloadCounter";
            }
            if (uploadCounter == null) {
                missing += " uploadCounter";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // The checks above guarantee that every boxed field is non-null, so unboxing into the
            // SpecialTransponderData constructor cannot throw a NullPointerException.
            return new SpecialTransponderData(
                    serialNumber,
                    publicKey,
                    aliveTime,
                    crypto,
                    signature,
                    nonce,
                    rights,
                    communicationInterface,
                    interfaceData,
                    sharedKey,
                    downloadCounter,
                    uploadCounter);
        }

        /**
         * Copies all twelve properties from source, arrays by reference, so build() succeeds at
         * once when source's arrays are non-null. The copy shares source's arrays unless a setter
         * replaces them.
         */
        Builder(Routing source) {
            this.serialNumber = source.serialNumber();
            this.publicKey = source.publicKey();
            this.aliveTime = source.aliveTime();
            this.crypto = source.crypto();
            this.signature = source.signature();
            this.nonce = source.nonce();
            this.rights = source.rights();
            this.communicationInterface = source.communicationInterface();
            this.interfaceData = source.interfaceData();
            this.sharedKey = source.sharedKey();
            this.downloadCounter = source.downloadCounter();
            this.uploadCounter = source.uploadCounter();
        }
    }
}

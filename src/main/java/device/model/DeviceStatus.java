/*
 * Decodes a device status frame into four coded enums, reading each from a fixed byte offset and
 * looking it up through CodeEnums.findByCode. Each nested enum carries a one-byte code and
 * implements CodedEnum, so one lookup method serves all four. Every lookup is given that enum's
 * UNKNOWN constant, whose code is -1, as its second argument.
 */
package device.model;

public class DeviceStatus {
    /**
     * Set only by parse; a DeviceStatus made with the default constructor has all four fields
     * null.
     */
    private CardColor cardColor;
    private CommunicationInterface communicationInterface;
    private TimeOutType timeOut;
    private FinishType finish;

    /**
     * Needs at least 6 bytes, because offset 5 is read; a shorter array throws
     * ArrayIndexOutOfBoundsException. Offsets 0 and 1 are not read. Offset 2 is the communication
     * interface, 3 the card color, 4 the finish and 5 the timeout. The four lookups are
     * independent, so their order does not matter.
     */
    public static DeviceStatus parse(byte[] bytes) {
        DeviceStatus deviceStatus = new DeviceStatus();
        deviceStatus.finish = CodeEnums.findByCode(bytes[4], FinishType.UNKNOWN);
        deviceStatus.communicationInterface = CodeEnums.findByCode(bytes[2], CommunicationInterface.UNKNOWN);
        deviceStatus.timeOut = CodeEnums.findByCode(bytes[5], TimeOutType.UNKNOWN);
        deviceStatus.cardColor = CodeEnums.findByCode(bytes[3], CardColor.UNKNOWN);
        return deviceStatus;
    }

    public CardColor getCardColor() {
        return cardColor;
    }

    public CommunicationInterface getCommunicationInterface() {
        return communicationInterface;
    }

    public TimeOutType getTimeOut() {
        return timeOut;
    }

    public FinishType getFinish() {
        return finish;
    }

    /**
     * Codes run from 1 to 12, with UNKNOWN at -1; getCode() exposes the code through CodedEnum.
     */
    public enum CardColor implements CodedEnum {
        NONE((byte) 1),
        BLACK((byte) 2),
        WHITE((byte) 3),
        GRAY((byte) 4),
        BERNSTEINGSIM((byte) 5),
        GRAUGSIM((byte) 6),
        GRAPH_BROWN((byte) 7),
        BLACK_HIGH((byte) 8),
        SILVER_METAL((byte) 9),
        TITANIUM_METAL((byte) 10),
        WHITE_V8((byte) 11),
        WHITE_HIGH((byte) 12),
        UNKNOWN((byte) -1);

        private byte code;

        CardColor(byte code) {
            this.code = code;
        }

        @Override
        public byte getCode() {
            return code;
        }
    }

    public enum CommunicationInterface implements CodedEnum {
        NONE((byte) 1),
        BLACK((byte) 2),
        WHITE((byte) 3),
        GRAY((byte) 4),
        BERNSTEINGSIM((byte) 5),
        GRAUGSIM((byte) 6),
        GRAPH_BROWN((byte) 7),
        BLACK_HIGH((byte) 8),
        SILVER_METAL((byte) 9),
        TITANIUM_METAL((byte) 10),
        WHITE_V8((byte) 11),
        WHITE_HIGH((byte) 12),
        UNKNOWN((byte) -1);

        private byte code;

        CommunicationInterface(byte code) {
            this.code = code;
        }

        @Override
        public byte getCode() {
            return code;
        }
    }

    public enum TimeOutType implements CodedEnum {
        NONE((byte) 1),
        SILVER((byte) 2),
        WHITE((byte) 3),
        UNKNOWN((byte) -1);

        private byte code;

        TimeOutType(byte code) {
            this.code = code;
        }

        @Override
        public byte getCode() {
            return code;
        }
    }

    public enum FinishType implements CodedEnum {
        NONE((byte) 1),
        SILVER((byte) 2),
        WHITE((byte) 3),
        UNKNOWN((byte) -1);

        private byte code;

        FinishType(byte code) {
            this.code = code;
        }

        @Override
        public byte getCode() {
            return code;
        }
    }
}

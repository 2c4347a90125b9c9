/*
 * Gives each card type a one-byte code through getType; 0xF1 becomes -15 and -0x01 becomes -1
 * after the byte cast.
 */
package device.model;

/**
 * Card types with their type codes
 */
public enum CardType
{
	ALL((byte) -0x01),
	SERVICE_CONFIRM((byte) 0x06),
	MASTER_CARD((byte) 0x01),
    MASTER_CARD_CONFIG((byte) 0xF1),
	PROGRAMMING((byte) 0x02),
	PLC_CARD((byte) 0x0f),
	RF_ONLINE((byte) 0x08);

	private final byte type;

	CardType(byte type) {
		this.type = type;
	}

	public byte getType() {
		return type;
	}
}

/*
 * Lists every frame command the device layer knows, pairing each one-byte opcode with the request
 * frame class that sends it and the response frame class expected back. RequestFrame's
 * Command-based constructors read the opcode from here and set it as the frame's command byte.
 * Each request subclass passes its own constant when it is built, so the constant ties the request
 * type to its opcode and expected reply. A constant with a null response class, such as
 * TRIGGER_ALIVE, names no reply type.
 */
package device.frame;

public enum Command {
    /**
     * Opcodes above 0x7F are narrowed to negative Java bytes, so 0xA7 is stored as -89. Matching
     * stays consistent because both sides compare the same signed byte values.
     */
    OPEN_DOOR((byte) 0xA7, OpenDoorRequest.class, ResponseFrame.class),
    FIRST_ALIVE((byte) 0x61, FirstAliveRequestFrame.class, ResponseFrame.class),
    GET_ALIVE((byte) 0x62, GetAliveRequestFrame.class, GetAliveResponseFrame.class),
    /**
     * The null response class is the only entry without a reply type, so code reading
     * responseClass must handle null.
     */
    TRIGGER_ALIVE((byte) 0x63, TriggerAliveRequestFrame.class, null),
    LOGOUT((byte) 0xAC, LogoutRequest.class, ResponseFrame.class),
    WRITE_DATE_TIME((byte) 0x83, WriteDateTimeRequestFrame.class, ResponseFrame.class),
    WRITE_PERMISSIONS((byte) 0x85, WritePermissionsRequest.class, WritePermissionsResponse.class),
    WRITE_DAILY_SCHEDULES((byte) 0x90, WriteDailySchedulesRequestFrame.class, WritePermissionsCountResponseFrame.class),
    WRITE_WEEKLY_SCHEDULES((byte) 0x8B, WriteWeeklySchedulesRequestFrame.class, WritePermissionsResponseFrame.class),
    CLEAR_PERMISSIONS((byte) 0x88, ClearPermissionsRequestFrame.class, ResponseFrame.class),
    CLEAR_DAILY_SCHEDULES((byte) 0x93, ClearDailySchedulesRequestFrame.class, ResponseFrame.class),
    CLEAR_WEEKLY_SCHEDULES((byte) 0x8E, ClearWeeklySchedulesRequestFrame.class, ResponseFrame.class),
    WRITE_GARANT_DEVICE_PARAMETERS((byte) 0x80, WriteGarantDeviceParametersRequest.class, ResponseFrame.class),
    WRITE_EVENT((byte) 0xF4, WriteEventRequest.class, ResponseFrame.class),
    READ_EVENTS((byte) 0xF5, ReadEventsRequestFrame.class, ReadSchedulesResponseFrame.class),
    READ_ENIQ_PRO_PRODUCTION_DATA((byte) 0x39, ReadEniqProProductionDataRequest.class, ReadProductionDataResponseFrame.class),
    READ_PD2_PRODUCTION_DATA((byte) 0x4F, ReadPd2ProductionDataRequestFrame.class, ReadPD2ProductionDataResponseFrame.class),
    READ_PRODUCTION_DATA((byte) 0x51, ReadProductionDataRequest.class, ReadProductionDataResponse.class),
    READ_ROUTING_ENTRY((byte) 0x6C, ReadRoutingEntryRequest.class, ReadRoutingEntryResponse.class),
    WRITE_ROUTING_ENTRY((byte) 0x6B, WriteRoutingEntryRequest.class, WriteRoutingEntryResponse.class),
    READ_DEVICE_PARAMETERS((byte) 0xB0, ReadDeviceParametersRequest.class, ReadDeviceParametersResponse.class),
    WRITE_DEVICE_PARAMETERS((byte) 0xAF, WriteDeviceParametersRequest.class, ResponseFrame.class),
    READ_EVENTS_COUNT((byte) 0xF6, ReadEventsCountRequestFrame.class, ReadEventsCountResponseFrame.class),
    WRITE_RTC_TIME((byte) 0xE7, WriteRtcTimeRequest.class, ResponseFrame.class),
    READ_EVENTS_CONFIG((byte) 0x9F, ReadEventsConfigRequestFrame.class, GetModeResponseFrame.class),
    WRITE_SPECIAL_TRANSPONDER((byte) 0xBC, WriteSpecialTransponderRequest.class, ReadStatusResponseFrame.class),
    CLEAR_SPECIAL_TRANSPONDERS((byte) 0xBF, ClearSpecialTranspondersRequestFrame.class, ResponseFrame.class),
    READ_PERMISSIONS_COUNT((byte) 0x89, ReadPermissionsCountRequest.class, ReadPermissionsCountResponse.class),
    READ_PERMISSIONS((byte) 0x86, ReadPermissionsRequest.class, ReadPermissionsResponse.class),
    READ_PASSIVE_READERS_DATA((byte) 0xF9, ReadPassiveReadersRequestFrame.class, ReadPassiveReadersResponseFrame.class),
    WRITE_PASSIVE_READERS_DATA((byte) 0xF8, WritePassiveReadersDataRequest.class, ResponseFrame.class),
    READ_ALL_SPECIAL_TRANSPONDERS((byte) 0xBD, ReadAllSpecialTranspondersRequest.class, ReadAllSpecialTranspondersResponse.class),
    READ_SPECIAL_FUNCTIONS((byte) 0xA2, ReadSpecialFunctionsRequest.class, ReadSpecialFunctionsResponse.class),
    WRITE_SPECIAL_FUNCTIONS((byte) 0xA1, WriteSpecialFunctionsRequestFrame.class, ResponseFrame.class),
    READ_TIME_CONFIG((byte) 0xAE, ReadTimeConfigRequest.class, ReadDataResponseFrame.class),
    WRITE_TIME_CONFIG((byte) 0xAD, WriteTimeConfigRequestFrame.class, ResponseFrame.class),
    READ_SPS_HEADER_DATA((byte) 0xFC, ReadSpsHeaderDataRequest.class, ReadSpsHeaderDataResponse.class),
    UPLOAD_FIRMWARE_CHUNK((byte) 0x2E, UploadFirmwareChunkRequestFrame.class, ResponseFrame.class),
    START_BOOTLOADER((byte) 0x2B, StartBootloaderRequestFrame.class, ResponseFrame.class),
    START_FIRMWARE_UPDATE((byte) 0x2F, StartFirmwareUpdateRequestFrame.class, ResponseFrame.class),
    READ_WRITE_OSS_DIALOG((byte) 0x70, ReadWriteOssDialogRequestFrame.class, NestedFrameResponseFrame.class),
    WRITE_PROVISIONING((byte) 0x67, WriteProvisioningRequest.class, ResponseFrame.class),
    DELETE_PROVISIONING((byte) 0x68, DeleteProvisioningRequestFrame.class, ResponseFrame.class),
    WRITE_BINDING((byte) 0x6A, WriteBindingRequestFrame.class, WriteBindingResponseFrame.class),
    CLEAR_FACILITY((byte) 0xCE, ClearFacilityRequestFrame.class, ResponseFrame.class);

    /**
     * Raw opcode byte that RequestFrame(Command, byte[]) passes on to setCommand.
     */
    public final byte command;
    /**
     * Declared as Layer7Frame although the constructor only accepts RequestFrame subclasses, so
     * callers see the wider type.
     */
    public final Class<? extends Layer7Frame> requestClass;
    /**
     * Package-private, so only code in device.frame can read which response class a command
     * expects. It may be null.
     */
    final Class<? extends Layer7Frame> responseClass;

    /**
     * The parameter types limit request classes to RequestFrame subclasses and response classes to
     * ResponseFrame subclasses, even though the fields store the wider Layer7Frame bound.
     */
    Command(byte command, Class<? extends RequestFrame> requestClass, Class<? extends ResponseFrame> responseClass) {
        this.command = command;
        this.requestClass = requestClass;
        this.responseClass = responseClass;
    }

}

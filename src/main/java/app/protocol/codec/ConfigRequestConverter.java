/*
 * Reads production data from the device and fills the caller's SensorReading once the response
 * arrives. The callback copies eight response values into reading fields whose names do not match
 * them; for example, voltage goes to temperature and current to humidity. It then derives the
 * capabilities from three of the copied fields, so the reading is complete only after the exchange
 * has finished.
 */
package app.protocol.codec;

import app.protocol.SensorReading;
import app.session.SessionRouter;
import device.exchange.FrameExchange;
import device.exchange.FrameRequest;
import device.frame.ReadProductionDataRequest;
import device.frame.ReadProductionDataResponse;
import device.model.ConstructionForm;

public class ConfigRequestConverter implements RequestConverter<SensorReading> {

    @Override
    public Class<SensorReading> getModelClass() {
        return SensorReading.class;
    }

    @Override
    public FrameExchange toCommand(SessionRouter sessionRouter, SensorReading sensorReading) {
        return FrameRequest.builderWithRequest(sessionRouter, new ReadProductionDataRequest())
                .setCallback(new FrameRequest.ResponseCallback<ReadProductionDataResponse>() {
                    @Override
                    public void onResponse(ReadProductionDataResponse response) {
                        sensorReading.temperature = response.getVoltage();
                        sensorReading.humidity = response.getCurrent();
                        sensorReading.pressure = response.getStateCode();
                        sensorReading.altitude = response.getTimeout();
                        sensorReading.sequence = response.getLimit();
                        sensorReading.rawData = response.getInfo();
                        sensorReading.flags = response.getSecondCounter();
                        sensorReading.status = response.getCycleCount();
                        SensorReading sensorReading2 = sensorReading;
                        // This must run after the assignments above, because it parses the
                        // rawData, flags and status values that were just copied from info,
                        // secondCounter and cycleCount.
                        sensorReading2.capabilities = ConstructionForm.parseConstructionForms(
                                sensorReading2.rawData, sensorReading2.flags, sensorReading2.status);
                    }
                }).build();
    }

}

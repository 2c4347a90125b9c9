/*
 * Stores a start and an end in one time unit and converts them to another unit on request.
 */
package device.model;

import java.util.concurrent.TimeUnit;

public class TimeRange
{
	long startValue;
	long endValue;
	TimeUnit unit;

	public
	TimeRange(
		long start,
		long end,
		TimeUnit unit)
	{
		this.startValue = 0;
		this.endValue = 0;
		this.startValue = start;
		this.endValue = end;
		this.unit = unit;
	}

	/**
	 * TimeUnit.convert truncates and the result is cast to int. For example, 90 seconds read in
	 * MINUTES gives 1.
	 */
	public int getEndValue(TimeUnit unit)
	{
		return (int) unit.convert(endValue, this.unit);
	}

	public int getStartValue(TimeUnit unit)
	{
		return (int) unit.convert(startValue, this.unit);
	}
}

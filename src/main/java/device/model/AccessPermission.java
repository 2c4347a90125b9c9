package device.model;

import support.util.TimeUnits;

import java.util.concurrent.TimeUnit;

/**
 * Access permission defines type, authorization mode, special function, validity in some weekly
 * scheduler and for optional sps interval.
 * Is used to define access for given locking media
 */
public abstract class AccessPermission implements TransponderId {
    public static final int WEEKDAY_COUNT = 7;
    public static final long MIN_TIME_MILLIS = 0;
    /**
     * These are signed bytes. In hex, ACCESS_NONE is 0x80, ACCESS_SPECIAL 0xA0, ACCESS_FIVE 0xC0,
     * ACCESS_SIX 0x8F and ACCESS_SEVEN 0xCF.
     */
    public static final byte ACCESS_NONE = -128;
    public static final byte ACCESS_SECOND = 32;
    public static final byte ACCESS_FOUR = 64;
    public static final byte ACCESS_SPECIAL = -96;
    public static final byte ACCESS_FIVE = -64;
    public static final byte ACCESS_WEEKLY = 15;
    public static final byte ACCESS_SIX = -113;
    public static final byte ACCESS_SEVEN = -49;
    public static final byte ACCESS_ZERO = 0;
    /**
     * Maximum possible time of validity interval in milliseconds
     */
    public static final long MAX_TIME_MILLIS = TimeUnits.unitsToMillis(16777215);

    /**
     * Creates AccessPermission with optional sps and valid in all time (from time 0 until
     * MAX_TIME_MILLIS).
     *
     * @param type               type of AccessPermission
     * @param lockingMediaId     assigned locking media
     * @param authorizationMode  of locking media
     * @param specialFunction    of locking media
     * @param sps                locking media sps entry
     * @param weeklyScheduleId   value of weekly schedule id
     * @return AccessPermission
     */
    public static AccessPermission create(
        byte type,
        byte[] lockingMediaId,
        byte authorizationMode,
        byte specialFunction,
        byte sps,
        int weeklyScheduleId) {
        // Null start and end select the full range from MIN_TIME_MILLIS to MAX_TIME_MILLIS, so the
        // time unit has no effect here.
        return createTimed(
            type,
            lockingMediaId,
            authorizationMode,
            specialFunction,
            sps,
            null,
            null,
            weeklyScheduleId,
            TimeUnit.MILLISECONDS);
    }

    /**
     * Creates AccessPermission with start and end time in given time units. Both times must lie
     * between MIN_TIME_MILLIS and MAX_TIME_MILLIS
     *
     * @param type               type of AccessPermission
     * @param lockingMediaId     assigned locking media
     * @param authorizationMode  of locking media
     * @param specialFunction    of locking media
     * @param sps                locking media sps entry
     * @param startTime          of access permission valid interval
     * @param endTime            of access permission valid interval
     * @param weeklyScheduleId   value of weekly schedule id
     * @param timeUnit           of permission
     * @return AccessPermission
     */
    public static AccessPermission createTimed(
        byte type,
        byte[] lockingMediaId,
        byte authorizationMode,
        byte specialFunction,
        byte sps,
        Long startTime,
        Long endTime,
        int weeklyScheduleId,
        TimeUnit timeUnit) {
        // A null start means 0 and a null end means MAX_TIME_MILLIS, which is 16777215 (0xFFFFFF)
        // units in milliseconds. Non-null values are converted to milliseconds before the checks.
        // toMillis saturates at Long.MAX_VALUE on overflow, and that value then fails the
        // upper-bound check.
        long start = startTime != null ? timeUnit.toMillis(startTime) : MIN_TIME_MILLIS;
        long end = endTime != null ? timeUnit.toMillis(endTime) : MAX_TIME_MILLIS;
        // Each bound is checked on its own; start is not compared with end. The failures are
        // thrown as IllegalAccessError, which is an Error, so catch (Exception) does not catch
        // them.
        if (start < 0) {
            throw new IllegalAccessError("Start time  is "
                + startTime
                + " should be bigger then "
                + TimeUnit.MILLISECONDS.convert(MIN_TIME_MILLIS, timeUnit));
        }

        if (end < 0) {
            throw new IllegalAccessError("End time  is "
                + endTime
                + " should be bigger then "
                + TimeUnit.MILLISECONDS.convert(MIN_TIME_MILLIS, timeUnit));
        }

        if (start > MAX_TIME_MILLIS) {
            throw new IllegalAccessError("Start time  is "
                + startTime
                + " should be less then "
                + timeUnit.convert(MAX_TIME_MILLIS, TimeUnit.MILLISECONDS));
        }

        if (end > MAX_TIME_MILLIS) {
            throw new IllegalAccessError("End time is "
                + endTime
                + " should be less then "
                + timeUnit.convert(MAX_TIME_MILLIS, TimeUnit.MILLISECONDS));
        }

        // A null lockingMediaId fails here with a NullPointerException, only after the time checks
        // have passed.
        return new StandardPermission(
            type,
            lockingMediaId,
            authorizationMode,
            start,
            end,
            weeklyScheduleId,
            specialFunction,
            sps);
    }

    /**
     * @return defines authorization flags of locking media
     */
    public abstract byte authorizationMode();

    /**
     * @return end of validity interval in milliseconds
     */
    public abstract long endTimeMillis();

    /**
     * @return special function flags of locking media
     */
    public abstract byte specialFunction();

    /**
     * @return sps value of locking media
     */
    public abstract byte sps();

    /**
     * @return start of validity interval in milliseconds
     */
    public abstract long startTimeMillis();

    /**
     * @return referenced weekly scheduler id
     */
    public abstract int weeklyScheduleId();
}

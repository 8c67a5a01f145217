package com.fenvenex.shadow.util;

/**
 * A position of the device and when it was fixed.
 */
public class LocationInfo {
    /**
     * Degrees narrowed to float (about 7 significant digits).
     */
    public float latitude;
    public float longitude;
    /**
     * Fix time in milliseconds since the epoch, as Location#getTime gives it.
     */
    public long time;
}

package com.collector.device;

/**
 * Stand-in for the com.collector.device SDK's SnapshotRecord, which no registry serves: one
 * reading of the device's environment (see DeviceInfo).
 */
public class SnapshotRecord {

    private final int major;
    private final int minor;
    private final int micro;
    private final String tag;

    SnapshotRecord(int major, int minor, int micro, String tag) {
        this.major = major;
        this.minor = minor;
        this.micro = micro;
        this.tag = tag;
    }

    /** The risk signals checked. */
    public int getMajor() {
        return major;
    }

    /** The risk signals seen. */
    public int getMinor() {
        return minor;
    }

    /** The risk score, 0 to 100: the share of the signals seen. */
    public int getMicro() {
        return micro;
    }

    /** The names of the signals seen, joined by ",". */
    public String getTag() {
        return tag;
    }
}

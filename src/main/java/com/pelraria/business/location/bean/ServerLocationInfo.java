package com.pelraria.business.location.bean;

/**
 * The server's location of the device (by its address): status 1 when known; kept for cache ms
 * from startTime.
 */
public class ServerLocationInfo {
    /**
     * Only status 1 means the position is known.
     */
    private int status;
    private long cache;
    /**
     * startTime plus cache is the end of validity: startTime 1000 and cache 60000 keep it until
     * 61000.
     */
    private long startTime;
    private Position position;

    public int getStatus() {
        return status;
    }

    public long getCache() {
        return cache;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public Position getPosition() {
        return position;
    }

    public static class Position {
        private String province;
        private String city;
        private String country;

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getCountry() {
            return country;
        }
    }
}

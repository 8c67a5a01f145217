package com.pelraria.business.location.bean;

/**
 * The server's answer to where the device is (by its address), kept with the time it was fetched
 * until {@code cache} ms have passed.
 */
public class ServerLocationInfo {
    private int status;
    private Position position;
    private long cache;
    private long startTime;

    public int getStatus() {
        return status;
    }

    public Position getPosition() {
        return position;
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

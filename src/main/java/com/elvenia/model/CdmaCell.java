/*
 * Holds one CDMA cell's operator codes, its system, network and base-station ids, and its
 * coordinates, and reports type 1. Its JSON carries the codes and ids but not latitude or
 * longitude.
 */
package com.elvenia.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * CDMA基站
 */

public class CdmaCell implements CellInfo {
    public String mcc = "";
    public String mnc = "";
    public int systemId;
    public int networkId;
    public int stationId;
    public double longitude;
    public double latitude;

    @Override
    public JSONObject toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("mcc", mcc);
            obj.put("mnc", mnc);
            obj.put("systemId", systemId);
            obj.put("networkId", networkId);
            obj.put("stationId", stationId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    @Override
    public int getType() {
        return 1;
    }
}

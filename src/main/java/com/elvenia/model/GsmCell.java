/*
 * Holds one GSM cell's operator codes, location area code and cell id, reports type 0, and writes
 * all four fields to JSON.
 */
package com.elvenia.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * GSM基站
 */

public class GsmCell implements CellInfo {
    /**
     * These default to empty strings, so the JSON carries empty values when the operator string
     * was too short.
     */
    public String mcc = "";
    public String mnc = "";
    public int lac;          // local area code
    public int cid;          // cell id

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("mcc", mcc);
            json.put("mnc", mnc);
            json.put("lac", lac);
            json.put("cid", cid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public int getType() {
        return 0;
    }
}

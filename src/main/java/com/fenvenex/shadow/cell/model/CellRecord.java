package com.fenvenex.shadow.cell.model;

import org.json.JSONObject;

/**
 * Cell 信息记录信息实体
 * <pre>
 * +-----+--------+--------+--------+--------+--------+
 * | Key | mcc    | mnc    | lac    | cid    | ss     | type   |
 * +-----+--------+--------+--------+--------+--------+
 * | Name| 移动国家 | 移动网络 | 区域位置 | 基站编号 | 信号强度 | 基站    |
 * |     | 代码    | 代码    | 码      |        |       | 类型   |
 * +-----+--------+--------+--------+--------+--------+
 * </pre>
 */
public class CellRecord {

    /** cell 类型 */
    public String type;
    /** 移动国家代码 */
    public String mcc;
    /** 移动网络号码 */
    public String mnc;
    /** 位置区号 */
    public String lac;
    /** 基站编号 */
    public String cid;
    /** 信号强度 */
    public String signal;


    /**
     * Null fields are omitted from the JSON object rather than written as null. Exceptions are
     * caught, so a partially filled object can be returned.
     */
    public JSONObject toJson() {
        JSONObject record = new JSONObject();
        try {
            record.put("mcc", mcc);
            record.put("mnc", mnc);
            record.put("lac", lac);
            record.put("cid", cid);
            // The signal field is written under the key "ss", not "signal".
            record.put("ss", signal);
            record.put("type", type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return record;
    }

}

/*
 * Reads the serving cell's location from TelephonyManager, turns it into a GsmCell or CdmaCell
 * model and serves that model as JSON. updateCell gets the telephony service, checks the coarse
 * location permission, and reads the cell location and network operator. It then passes them to
 * the builder for the matching location type. The telephony service, the last cell and the update
 * time are static fields, so every instance shares them; toJson only reads the last cell that
 * updateCell stored.
 */
package com.elvenia;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.elvenia.model.CdmaCell;
import com.elvenia.model.CellInfo;
import com.elvenia.model.GsmCell;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基站信息的获取类
 */
public class CellInfoProvider {

    private static CellInfoProvider instance = null;
    /**
     * 应用全局的Context
     */
    private Context context;
    static TelephonyManager telephonyManager;
    static long lastUpdateTime;
    static CellInfo currentCell;

    /**
     * 单例功能
     */
    public static CellInfoProvider getInstance(Context context) {
        if (instance == null) {
            synchronized (CellInfoProvider.class) {
                if (instance == null) {
                    instance = new CellInfoProvider(context);
                }
            }
        }
        return instance;
    }

    /**
     * 单例模式
     */
    private CellInfoProvider(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * 获取json数据
     */
    public JSONObject toJson() {
        JSONObject json = null;
        if (currentCell == null) {
            // Before any successful updateCell this returns null, not an empty object.
            return null;
        }
        JSONObject empty = new JSONObject();

        try {
            json = new JSONObject();
            // 1: CDMA基站，0: GSM基站
            if (currentCell.getType() == 1) {
                json.put("type", "cdma");
                json.put("cdmaCell", currentCell.toJson());
                json.put("gsmCell", empty);
            } else if (currentCell.getType() == 0) {
                json.put("type", "gsm");
                json.put("cdmaCell", empty);
                json.put("gsmCell", currentCell.toJson());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * 更新基站信息
     */
    public void updateCell() {
        if (context == null) {
            return;
        }

        //获取基站相关信息
        if (telephonyManager == null) {
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        }
        // 如果TelephonyManager未创建成功，那么基站信息很可能也是获取不到了。
        if (telephonyManager == null) {
            return;
        }
        // Without ACCESS_COARSE_LOCATION the method returns before getCellLocation, leaving the
        // previous cell in place.
        int state = ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        if (state != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        CellLocation location = telephonyManager.getCellLocation();
        if (location == null) {
            return;
        }
        // 网络运营商信息
        String operator = telephonyManager.getNetworkOperator();
        // A location that is neither GSM nor CDMA leaves cell null, so the stored cell and update
        // time stay unchanged.
        CellInfo cell = null;
        if (location instanceof GsmCellLocation) {
            cell = buildGsmCell((GsmCellLocation) location, operator);
        } else if (location instanceof CdmaCellLocation) {
            cell = buildCdmaCell((CdmaCellLocation) location, operator);
        }
        if (cell != null) {
            currentCell = cell;
            lastUpdateTime = System.currentTimeMillis();
        }
    }

    GsmCell buildGsmCell(GsmCellLocation location, String operator) {
        GsmCell cell = new GsmCell();
        cell.lac = location.getLac();
        cell.cid = location.getCid();
        // The operator string begins with the three-digit country code, and the next two
        // characters become mnc: "46000" gives mcc "460" and mnc "00". Null or shorter strings
        // leave both fields empty.
        if (operator != null && operator.length() >= 5) {
            cell.mcc = operator.substring(0, 3);
            cell.mnc = operator.substring(3, 5);
        }
        return cell;
    }

    CdmaCell buildCdmaCell(CdmaCellLocation location, String operator) {

        CdmaCell cell = new CdmaCell();

        // Negative ids are not copied, so the model keeps its default of 0 for them.
        cell.stationId = location.getBaseStationId() >= 0 ? location.getBaseStationId() : cell.stationId;
        cell.networkId = location.getNetworkId() >= 0 ? location.getNetworkId() : cell.networkId;
        cell.systemId = location.getSystemId() >= 0 ? location.getSystemId() : cell.systemId;
        if (operator != null && operator.length() >= 5) {
            cell.mcc = operator.substring(0, 3);
            cell.mnc = operator.substring(3, 5);
        }
        // 基站经纬度换算
        double latitude = location.getBaseStationLatitude() * 90.0 / 1296000.0;
        double longitude = location.getBaseStationLongitude() * 90.0 / 1296000.0;
        // CdmaCellLocation reports coordinates in quarter arc-seconds, so multiplying by
        // 90/1296000, which is dividing by 14400, gives degrees: 14400 becomes 1.0.
        // Integer.MAX_VALUE marks an unknown coordinate, and in that case both fields stay 0.0.
        if (location.getBaseStationLatitude() < Integer.MAX_VALUE && location.getBaseStationLongitude() < Integer.MAX_VALUE) {
            cell.latitude = latitude;
            cell.longitude = longitude;
        }
        return cell;
    }
}

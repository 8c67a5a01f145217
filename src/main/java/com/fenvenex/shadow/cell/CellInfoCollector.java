/*
 * Collects nearby cell tower identities and turns them into a JSON array of records holding type,
 * country code, network code, area code, cell id and signal. startCellListening must run first. It
 * needs coarse location permission, takes a one-off snapshot of the serving cell into the static
 * fallback record and, on API 26 and above, posts to the main thread to register a single
 * PhoneStateListener that refills cellInfos on each cell location change. toJsonArray then reads
 * cellInfos from any thread and maps GSM, LTE and CDMA entries. It falls back to the snapshot
 * record when the list is empty or the device is below API 26.
 */
package com.fenvenex.shadow.cell;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellLocation;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.fenvenex.shadow.cell.model.CellRecord;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;

/**
 * 基站信息采集器
 * <p>
 * Android 8.0+: 通过 PhoneStateListener 采集多基站数据
 * Android 8.0 以下: 通过 getCellLocation() 获取当前基站信息（降级方案）
 */
public class CellInfoCollector {

    /**
     * volatile so the double-checked locking in getInstance cannot hand another thread a partly
     * constructed instance.
     */
    private static volatile CellInfoCollector instance;
    private Context appContext;
    /**
     * Static but assigned in the constructor, so it holds the service fetched when the single
     * instance was built; startCellListening stops early when it is null.
     */
    private static TelephonyManager telephonyManager;
    /**
     * Written only by the listener on the main thread and read by toJsonArray from any thread.
     * Copy-on-write iteration works on a snapshot, so a refill during conversion cannot throw, but
     * a read between clear and addAll sees an empty list and takes the fallback path.
     */
    private CopyOnWriteArrayList<CellInfo> cellInfos = new CopyOnWriteArrayList<>();
    /** 降级方案缓存的基站记录 */
    private static CellRecord lastLocationRecord;
    // 主线程Handler，用于监听基站信息
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Set on the main thread once the listener is registered. */
    private boolean listening;

    /**
     * Keeps the application context so the singleton does not hold on to an activity passed in by
     * the first caller.
     */
    private CellInfoCollector(Context context) {
        this.appContext = context.getApplicationContext();
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Only the first caller's context is used; arguments passed after the instance exists are
     * ignored.
     */
    public static CellInfoCollector getInstance(Context context) {
        if (instance == null) {
            synchronized (CellInfoCollector.class) {
                if (instance == null) {
                    instance = new CellInfoCollector(context);
                }
            }
        }
        return instance;
    }

    /**
     * 获取基站信息 JSONArray
     * Android 8.0+: 返回多基站列表（最多10个），无数据时使用降级方案
     * Android 8.0 以下: 返回单基站信息（降级方案）
     */
    public JSONArray toJsonArray() {
        // From API 26 the multi-cell list is used; below it only the snapshot taken from
        // getCellLocation is reported.
        if (Build.VERSION.SDK_INT >= 26) {
            // The list is empty until a listener callback has filled it (it never fills without
            // permission), so the single fallback record is returned instead.
            if (cellInfos == null || cellInfos.isEmpty()) {
                return buildLocationJson();
            }
            JSONArray cellArray = new JSONArray();
            try {
                int count = 0;
                for (CellInfo cellInfo : cellInfos) {
                    // Caps output at ten records; the check runs before each entry, so the loop
                    // returns at the first entry after ten records were produced.
                    if (count >= 10) return cellArray;
                    // Stays null for cell types other than GSM, LTE and CDMA, so those entries are
                    // dropped without counting toward the cap.
                    CellRecord record = null;
                    if (cellInfo instanceof CellInfoGsm) {
                        CellInfoGsm cellInfoGsm = (CellInfoGsm) cellInfo;
                        CellIdentityGsm cellIdentityGsm = cellInfoGsm.getCellIdentity();
                        int lac = cellIdentityGsm.getLac();
                        int cid = cellIdentityGsm.getCid();
                        // Entries whose area or cell id is reported as unavailable are dropped and
                        // do not count toward the ten.
                        if (isUnavailableCode(lac) || isUnavailableCode(cid)) {
                            continue;
                        }
                        record = new CellRecord();
                        record.type = "gsm";
                        record.mcc = String.valueOf(cellIdentityGsm.getMcc());
                        record.mnc = String.valueOf(cellIdentityGsm.getMnc());
                        record.lac = String.valueOf(lac);
                        record.cid = String.valueOf(cid);
                        CellSignalStrengthGsm signalStrengthGsm = cellInfoGsm.getCellSignalStrength();
                        if (signalStrengthGsm != null) {
                            // Signal is the ASU level as a string; it stays null when no strength
                            // object is present.
                            record.signal = String.valueOf(signalStrengthGsm.getAsuLevel());
                        }
                    } else if (cellInfo instanceof CellInfoLte) {
                        CellInfoLte cellInfoLte = (CellInfoLte) cellInfo;
                        CellIdentityLte cellIdentityLte = cellInfoLte.getCellIdentity();
                        int tac = cellIdentityLte.getTac();
                        int ci = cellIdentityLte.getCi();
                        if (isUnavailableCode(tac) || isUnavailableCode(ci)) {
                            continue;
                        }
                        record = new CellRecord();
                        record.type = "lte";
                        record.mcc = String.valueOf(cellIdentityLte.getMcc());
                        record.mnc = String.valueOf(cellIdentityLte.getMnc());
                        // The LTE tracking area code goes into the lac field and the cell identity
                        // into cid, so every cell type produces records of the same shape.
                        record.lac = String.valueOf(tac);
                        record.cid = String.valueOf(ci);
                        CellSignalStrengthLte signalStrengthLte = cellInfoLte.getCellSignalStrength();
                        if (signalStrengthLte != null) {
                            record.signal = String.valueOf(signalStrengthLte.getAsuLevel());
                        }
                    } else if (cellInfo instanceof CellInfoCdma) {
                        CellInfoCdma cellInfoCdma = (CellInfoCdma) cellInfo;
                        CellIdentityCdma cellIdentityCdma = cellInfoCdma.getCellIdentity();
                        int networkId = cellIdentityCdma.getNetworkId();
                        int basestationId = cellIdentityCdma.getBasestationId();
                        if (isUnavailableCode(networkId) || isUnavailableCode(basestationId)) {
                            continue;
                        }
                        record = new CellRecord();
                        record.type = "cdma";
                        // CDMA 从 TelephonyManager 获取 MCC
                        if (telephonyManager != null) {
                            String networkOperator = telephonyManager.getNetworkOperator();
                            if (networkOperator != null && networkOperator.length() >= 3) {
                                record.mcc = networkOperator.substring(0, 3);
                            }
                        }
                        // For CDMA the system id fills mnc, the network id fills lac and the base
                        // station id fills cid.
                        record.mnc = String.valueOf(cellIdentityCdma.getSystemId());
                        record.lac = String.valueOf(networkId);
                        record.cid = String.valueOf(basestationId);
                        CellSignalStrengthCdma signalStrengthCdma = cellInfoCdma.getCellSignalStrength();
                        if (signalStrengthCdma != null) {
                            record.signal = String.valueOf(signalStrengthCdma.getAsuLevel());
                        }
                    }
                    if (record != null) {
                        cellArray.put(record.toJson());
                        count++;
                    }
                }
            } catch (Exception e) {
                // Any failure while mapping ends the loop, and the records already added are still
                // returned, so the array can be partial.
                e.printStackTrace();
            }
            // If every entry was skipped this returns an empty array, not the fallback record.
            return cellArray;
        } else {
            return buildLocationJson();
        }
    }

    /** 构建基站降级方案 JSONArray */
    private JSONArray buildLocationJson() {
        // Holds zero or one element: the record cached by the last startCellListening snapshot, if
        // there is one.
        JSONArray array = new JSONArray();
        // Reads the static field once into a local so a reassignment from another call cannot
        // change it between the null check and the use.
        CellRecord record = lastLocationRecord;
        if (record != null) {
            array.put(record.toJson());
        }
        return array;
    }

    /**
     * 基站值是否为无效标识
     * <p>
     * Android API 通常使用 {@link Integer#MAX_VALUE} 表示基站字段不可用
     */
    private boolean isUnavailableCode(int value) {
        return value == Integer.MAX_VALUE;
    }

    @SuppressLint("MissingPermission")
    public void startCellListening() {
        // Each call re-reads the serving cell, so calling it again refreshes the fallback record.
        // Any exception is logged and swallowed.
        try {
            if (appContext == null) {
                return;
            }
            if (telephonyManager == null) {
                return;
            }
            // Without the permission neither the snapshot nor the listener is set up, so
            // toJsonArray returns whatever was cached earlier, or an empty array.
            if (ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                // 没有授权不开启监听
                return;
            }
            // 先用 getCellLocation() 同步获取当前基站，作为降级方案
            try {
                CellLocation cellLocation = telephonyManager.getCellLocation();
                if (cellLocation != null) {
                    String networkOperator = telephonyManager.getNetworkOperator();
                    if (cellLocation instanceof GsmCellLocation) {
                        // buildGsmRecord returns null when the ids are unknown, and that null
                        // replaces any record cached earlier.
                        lastLocationRecord = buildGsmRecord((GsmCellLocation) cellLocation, networkOperator);
                    } else if (cellLocation instanceof CdmaCellLocation) {
                        lastLocationRecord = buildCdmaRecord((CdmaCellLocation) cellLocation, networkOperator);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (Build.VERSION.SDK_INT >= 26) {
                // The listener is created and registered on the main thread, which keeps every
                // read and write of listening on that thread. A PhoneStateListener built with the
                // no-argument constructor delivers its callbacks on the looper of the thread that
                // created it.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only the first call registers the listener; later calls only refresh
                        // the fallback record above.
                        if (listening) {
                            return;
                        }
                        listening = true;
                        // Registered for LISTEN_CELL_LOCATION only. Each location change triggers
                        // a full getAllCellInfo query instead of using the changed location
                        // itself.
                        telephonyManager.listen(new PhoneStateListener() {
                            // 基站信息改变
                            @Override
                            public void onCellLocationChanged(CellLocation location) {
                                super.onCellLocationChanged(location);
                                try {
                                    // Permission is checked again because it can be revoked after
                                    // registration; without it the previous list is kept.
                                    if (ContextCompat.checkSelfPermission(appContext,
                                            Manifest.permission.ACCESS_COARSE_LOCATION)
                                            == PackageManager.PERMISSION_GRANTED) {
                                        List<CellInfo> cellInfoList = telephonyManager.getAllCellInfo();
                                        updateCellInfos(cellInfoList);
                                    }
                                } catch (Exception e){
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onCellInfoChanged(List<CellInfo> cellInfoList) {
                                super.onCellInfoChanged(cellInfoList);
                                updateCellInfos(cellInfoList);
                            }

                            /**
                             * 收集基站信息
                             *
                             * @param list 基站信息
                             */
                            private void updateCellInfos(List<CellInfo> list) {
                                // A null list, which getAllCellInfo can return, keeps the last
                                // known entries instead of emptying them.
                                if (list == null) {
                                    return;
                                }
                                // Replaces rather than merges, so cellInfos reflects only the
                                // latest query.
                                cellInfos.clear();
                                cellInfos.addAll(list);
                            }
                        }, PhoneStateListener.LISTEN_CELL_LOCATION);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the fallback GSM record from the legacy location API, which reports -1 for an unknown
     * area code or cell id.
     */
    private CellRecord buildGsmRecord(GsmCellLocation gsmLocation, String networkOperator) {
        int lac = gsmLocation.getLac();
        int cid = gsmLocation.getCid();
        if (lac == -1 || cid == -1) {
            return null;
        }
        CellRecord record = new CellRecord();
        record.type = "gsm";
        record.lac = String.valueOf(lac);
        record.cid = String.valueOf(cid);
        // The operator string holds MCC then MNC: with "31026", mcc becomes "310" and mnc "26". A
        // string shorter than five characters leaves both null.
        if (networkOperator != null && networkOperator.length() >= 5) {
            record.mcc = networkOperator.substring(0, 3);
            record.mnc = networkOperator.substring(3, 5);
        }
        return record;
    }

    /**
     * Mirrors the GSM builder with CDMA ids, where -1 marks an unknown network or base station id;
     * only the MCC comes from the operator string.
     */
    private CellRecord buildCdmaRecord(CdmaCellLocation cdmaLocation, String networkOperator) {
        int networkId = cdmaLocation.getNetworkId();
        int baseStationId = cdmaLocation.getBaseStationId();
        if (networkId == -1 || baseStationId == -1) {
            return null;
        }
        CellRecord record = new CellRecord();
        record.type = "cdma";
        record.lac = String.valueOf(networkId);
        record.cid = String.valueOf(baseStationId);
        if (networkOperator != null && networkOperator.length() >= 3) {
            record.mcc = networkOperator.substring(0, 3);
        }
        // System id is stored as mnc, the same mapping toJsonArray uses for CDMA entries.
        record.mnc = String.valueOf(cdmaLocation.getSystemId());
        return record;
    }

}

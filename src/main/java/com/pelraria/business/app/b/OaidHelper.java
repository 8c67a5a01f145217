package com.pelraria.business.app.b;

import android.content.Context;
import android.text.TextUtils;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;
import com.pelraria.business.common.storage.PreferenceStore;
import com.pelraria.business.report.InstallLogReporter;
import com.pelraria.business.report.OpenLogReporter;
import com.pelraria.business.utils.HashUtils;

import java.util.UUID;

public class OaidHelper implements IIdentifierListener {

    public static String oaid = "";
    //保存在"aaid"中
    public static String aaid = "";

    String oaidKey = "MainOAID";
    /** The AAID the SDK gives when it has none: never kept. */
    private static final String INVALID_AAID = "5162B6957A42F8756401BAAC3ACC8F33";

    private static OaidHelper instance = null;

    public static OaidHelper getInstance() {
        if (instance == null) {
            synchronized (OaidHelper.class) {
                if (instance == null) {
                    instance = new OaidHelper();
                }
            }
        }
        return instance;
    }

    boolean supported = false;

    /**
     * Skips the SDK entirely once an OAID has been stored under "MainOAID".
     */
    public void init(Context context) {
        String localOaid = PreferenceStore.getString(oaidKey, "");
        if (!TextUtils.isEmpty(localOaid)) {
            return;
        }
        initSdk(context);
    }

    private int initSdk(Context context) {
        return MdidSdkHelper.InitSdk(context, true, this);
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
        if (idSupplier == null) {
            return;
        }

        // The static fields are updated on every callback, even when nothing is saved below.
        oaid = idSupplier.getOAID();
        aaid = idSupplier.getAAID();

        supported = isSupport;

        idSupplier.shutDown();

        boolean needUpdateLog = false;

        String currentOaid = PreferenceStore.getString("oaid", "");
        // Only the first non-empty OAID is saved, and only that first save triggers the log
        // reports.
        if (TextUtils.isEmpty(currentOaid) && !TextUtils.isEmpty(oaid)) {
            PreferenceStore.setString("oaid", oaid);
            PreferenceStore.setString(oaidKey, oaid);
            needUpdateLog = true;
        }

        String currentAaid = PreferenceStore.getString("aaid", "");
        if (TextUtils.isEmpty(currentAaid)) {
            //aaid 无效时，用时间戳加随机 UUID 的哈希值填充
            if ((INVALID_AAID.equals(aaid)
                    || TextUtils.isEmpty(aaid)) && !TextUtils.isEmpty(oaid)) {
                String random = UUID.randomUUID().toString();
                aaid = HashUtils.hash(System.currentTimeMillis() + random);
            }
            if (!TextUtils.isEmpty(aaid) && !INVALID_AAID.equals(aaid)) {
                PreferenceStore.setString("aaid", aaid);
            }
        }

        String appVersion = PreferenceStore.getString("key_app_ver", "");
        // The install report needs a stored app version; the open report needs an earlier open log
        // to have succeeded.
        if (needUpdateLog && !TextUtils.isEmpty(appVersion)) {
            InstallLogReporter.reportInstall();
        }
        if (needUpdateLog && PreferenceStore.getBoolean("OPEN_LOG_SUCCESS", false)) {
            OpenLogReporter.reportOpen();
        }
    }

}

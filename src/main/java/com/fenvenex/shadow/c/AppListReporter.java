package com.fenvenex.shadow.c;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.mooc.network.b.MapPostRequest;
import com.fenvenex.shadow.base.ParamProcessor;
import com.fenvenex.shadow.base.Result;
import com.fenvenex.shadow.base.SdkWrapper;
import com.fenvenex.shadow.base.Task;
import com.fenvenex.shadow.e.DataEncoder;
import com.fenvenex.shadow.util.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppListReporter {
    public static void report() {
        final Context context = SdkWrapper.getInstance().getContext();
        long lastReportTime = SdkWrapper.getInstance().getLong(context, "xm_applist_last_report_time", 0L);
        long currentTimeMillis = System.currentTimeMillis();

        if (lastReportTime > 0 && currentTimeMillis - lastReportTime < 60 * 60 * 1000 || DensityUtil.shouldSkip(lastReportTime)) {
            return;
        }
        SdkWrapper.getInstance().putLong(context, "xm_applist_last_report_time", currentTimeMillis);

        Task collectAppTask = new Task() {
            @Override
            public void run() {
                uploadAppList(context);
            }
        };
        SdkWrapper.getInstance().execute(collectAppTask);
    }

    private static void uploadAppList(Context context) {
        String appListRawStr = collectAppList(context);
        if (TextUtils.isEmpty(appListRawStr)) {
            return;
        }
        String imeiRaw = SdkWrapper.getInstance().getPresetParams().getImei();
        String imeiOrNull = SdkWrapper.getInstance().orNullText(imeiRaw);
        String imei = SdkWrapper.getInstance().urlEncode(imeiOrNull);
        String oaidRaw = SdkWrapper.getInstance().getHostIdentity().getOaid();
        String oaidOrNull = SdkWrapper.getInstance().orNullText(oaidRaw);
        String oaid = SdkWrapper.getInstance().urlEncode(oaidOrNull);
        String deviceIdRaw = SdkWrapper.getInstance().getPresetParams().getDeviceId();
        String deviceId = SdkWrapper.getInstance().orNullText(deviceIdRaw);
        String osRaw = SdkWrapper.getInstance().getPresetParams().getOs();
        String os = SdkWrapper.getInstance().orNullText(osRaw);
        String osVersionRaw = SdkWrapper.getInstance().getPresetParams().getOsVersion();
        String osVersion = SdkWrapper.getInstance().orNullText(osVersionRaw);
        String appIdRaw = SdkWrapper.getInstance().getHostIdentity().getAppId();
        String appId = SdkWrapper.getInstance().orNullText(appIdRaw);
        String packageNameRaw = SdkWrapper.getInstance().getPresetParams().getPackageName();
        String packageName = SdkWrapper.getInstance().orNullText(packageNameRaw);
        String appListValueZip = DataEncoder.encode(appListRawStr, 0);

        String appListUrl = LinkUrlConfig.getInstance().getAppListUrl();
        Map<String, String> params = new HashMap<String, String>();
        params.put("imei", imei);
        params.put("oaid", oaid);
        params.put("deviceid", deviceId);
        params.put("os", os);
        params.put("osversion", osVersion);
        params.put("appid", appId);
        params.put("packagename", packageName);
        params.put("applist", appListValueZip);

        ParamProcessor processor = SdkWrapper.getInstance().getParamProcessor();
        final Map<String, String> finalParams = processor != null ? processor.processParams(params) : params;

        MapPostRequest request = new MapPostRequest(
                1,
                appListUrl,
                finalParams,
                null,
                new Result.ResultListener<String>() {
                    @Override
                    public void onSuccess(Result<String> result) {
                    }

                    @Override
                    public void onFailure(Result<String> result) {
                    }
                }
        );
        SdkWrapper.getInstance().execute(request);
    }

    // Entries are joined by "@!@", fields within an entry by "!@#!@".
    private static String collectAppList(Context context) {
        String appListStr = null;
        try {
            PackageManager pckManager = context.getApplicationContext().getPackageManager();
            if (pckManager == null) {
                return null;
            }
            List<PackageInfo> packageInfoList = getThirdPartyPackages(context);
            if (packageInfoList.size() > 0) {
                StringBuffer buf = new StringBuffer();
                PackageInfo packageInfo;

                for (int i = 0; i < packageInfoList.size(); i++) {
                    packageInfo = packageInfoList.get(i);

                    try {
                        if (packageInfo != null && packageInfo.applicationInfo != null) {
                            buf.append(packageInfo.packageName).append("!@#!@")
                                    .append(packageInfo.applicationInfo.name).append("!@#!@")
                                    .append(packageInfo.versionName).append("!@#!@")
                                    .append(packageInfo.firstInstallTime).append("!@#!@")
                                    .append(packageInfo.lastUpdateTime).append("@!@");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (buf.length() > 0) {
                    appListStr = buf.toString();
                    if (appListStr.endsWith("@!@")) {
                        appListStr = appListStr.substring(0, appListStr.lastIndexOf("@!@"));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appListStr;
    }

    private static List<PackageInfo> getThirdPartyPackages(Context context) {
        List<PackageInfo> packageInfoList = new ArrayList<PackageInfo>();
        List<PackageInfo> infoList = null;
        try {
            PackageManager pckManager = context.getApplicationContext().getPackageManager();
            if (pckManager != null) {
                infoList = pckManager.getInstalledPackages(0);
                PackageInfo packageInfo;
                for (int i = 0; i < infoList.size(); i++) {
                    packageInfo = infoList.get(i);
                    if (packageInfo != null && packageInfo.applicationInfo != null) {
                        if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                            packageInfoList.add(packageInfo);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageInfoList;
    }
}

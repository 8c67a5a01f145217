package com.pelraria.business.app.b;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.pelraria.business.StringUtils;
import com.pelraria.business.common.storage.PreferenceStore;
import com.pelraria.lib.common.util.DateUtils;
import com.pelraria.lib.common.util.ThreadUtils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class InstalledAppNames {

    private static InstalledAppNames instance = null;

    /**
     * 根据Locale指定支持中文排序
     **/
    private static final Comparator<Object> chineseComparator = Collator.getInstance(Locale.CHINA);

    private HashMap<String, String> appNameMap = new HashMap<>();

    public static InstalledAppNames getInstance() {
        if (instance == null) {
            synchronized (InstalledAppNames.class) {
                if (instance == null) {
                    instance = new InstalledAppNames();
                }
            }
        }
        return instance;
    }

    /**
     * Re-collects when no collect time is stored or it is not from today. Until that background
     * run finishes the map stays empty, so getAppNames returns "null".
     */
    public void loadCachedNames(Context context) {
        boolean needCollectAllAppNames = false;
        String key = "last_collect_all_app_time";
        String lastCollectTime = PreferenceStore.getString(key, "");
        if (!TextUtils.isEmpty(lastCollectTime)) {
            needCollectAllAppNames = !DateUtils.isSameDay(StringUtils.toLong(lastCollectTime));
        } else {
            needCollectAllAppNames = true;
        }

        if (needCollectAllAppNames) {
            collectAppNamesAsync(context);
        } else {
            String mapKey = "key_all_app_name_map";
            Object object = PreferenceStore.getObject(mapKey);
            if (object != null && object instanceof HashMap) {
                appNameMap = (HashMap) object;
            }
        }
    }

    public String getAppNameList() {
        String appNameListKey = "key_all_app_name_list";
        // Returns the literal string "null", not a null reference, when no list has been stored
        // yet.
        return PreferenceStore.getString(appNameListKey, "null");
    }

    /**
     * Returns "null" when the map is empty or no running package has a known name.
     */
    public String getAppNames(Context context) {
        String appNames = "null";
        if (appNameMap == null || appNameMap.isEmpty()) {
            return appNames;
        }

        Set<String> runningPackages = getRunningPackages(context);
        if (runningPackages.size() > 0) {
            List<String> runningAppNames = new ArrayList<>();
            boolean needreUpdate = false;
            for (String packageName : runningPackages) {
                if (TextUtils.isEmpty(packageName)) {
                    continue;
                }
                String name = appNameMap.get(packageName);
                if (TextUtils.isEmpty(name)) {
                    //有个应用没拿到应用名，马上重新收集一次
                    if (!needreUpdate) {
                        needreUpdate = true;
                        collectAppNamesAsync(context);
                    }
                    continue;
                } else {
                    runningAppNames.add(name);
                }
            }
            //按中文排序后用"@#@"拼接
            if (runningAppNames.size() > 0) {
                Collections.sort(runningAppNames, chineseComparator);
                // Joins with "@#@" and then cuts the last separator, e.g. ["A", "B"] gives
                // "A@#@B".
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < runningAppNames.size(); i++) {
                    sb.append(runningAppNames.get(i) + "@#@");
                }
                appNames = sb.toString();
                if (appNames.endsWith("@#@")) {
                    appNames = appNames.substring(0, appNames.lastIndexOf("@#@"));
                }
            }
        }
        return appNames;
    }

    /**
     * 异步收集包名+应用名
     */
    private void collectAppNamesAsync(final Context context) {
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                collectAppNames(context);
            }
        });
    }

    /**
     * 收集包名+应用名
     */
    private void collectAppNames(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            List<PackageInfo> pckgList = pm.getInstalledPackages(0);
            HashMap<String, String> map = new HashMap<>();
            List<String> names = new ArrayList<>();
            for (int i = 0; i < pckgList.size(); i++) {
                PackageInfo pi = pckgList.get(i);
                // Only apps without FLAG_SYSTEM are collected.
                if (pi != null && pi.applicationInfo != null && (pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    try {
                        String key = pi.packageName;
                        // A label that is not a String throws ClassCastException here; the list
                        // then gets "null" while the map gets no entry, so the list can hold more
                        // names than the map.
                        String value = (String) pm.getApplicationLabel(pi.applicationInfo);
                        names.add(value);
                        map.put(key, value);
                    } catch (Exception e) {
                        names.add("null");
                    }
                }
            }

            Collections.sort(names, chineseComparator);

            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < names.size(); i++) {
                sb.append(names.get(i) + "@#@");
            }
            String appNameListValue = sb.toString();
            if (appNameListValue.endsWith("@#@")) {
                appNameListValue = appNameListValue.substring(0, appNameListValue.lastIndexOf("@#@"));
            }

            // Refills the existing map in place instead of swapping the reference.
            synchronized (appNameMap) {
                appNameMap.clear();
                appNameMap.putAll(map);
            }
            // The time and list are saved asynchronously while the map is saved directly.
            PreferenceStore.setStringAsync("last_collect_all_app_time", System.currentTimeMillis() + "");
            String appNameListKey = "key_all_app_name_list";
            PreferenceStore.setStringAsync(appNameListKey, appNameListValue);

            String mapKey = "key_all_app_name_map";
            PreferenceStore.setObject(mapKey, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns an empty set when the ActivityManager is missing or the query throws.
     */
    private Set<String> getRunningPackages(Context context) {
        Set<String> packageNames = new HashSet<String>();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return packageNames;
        }
        try {
            // From Lollipop on, packages come from running services, skipping those in the system
            // process; before that, from the package lists of running processes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                List<ActivityManager.RunningServiceInfo> serviceList = manager.getRunningServices(Integer.MAX_VALUE);
                if (serviceList != null) {
                    for (ActivityManager.RunningServiceInfo info : serviceList) {
                        if ((info.flags & ActivityManager.RunningServiceInfo.FLAG_SYSTEM_PROCESS) == ActivityManager.RunningServiceInfo.FLAG_SYSTEM_PROCESS) {
                            continue;
                        }
                        String packageName = info.service.getPackageName();
                        if (!packageNames.contains(packageName)) {
                            packageNames.add(packageName);
                        }
                    }
                }
            } else {
                List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
                if (processes != null) {
                    for (ActivityManager.RunningAppProcessInfo info : processes) {
                        String[] pkgList = info.pkgList;
                        for (int i = 0; i < pkgList.length; i++) {
                            String packageName = pkgList[i];
                            if (!packageNames.contains(packageName)) {
                                packageNames.add(packageName);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageNames;
    }

}

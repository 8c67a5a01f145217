/*
 * Turns the polling-config JSON into a PollingConfigInfo that holds only the interval. As side
 * effects it stores the raw reply and several on/off flags in PreferenceStore, hands a count to a
 * class loaded by reflection, updates push enablement and dispatches events. Each top-level key is
 * handled only when present, and any exception ends the remaining steps while the bean is still
 * returned.
 */
package com.pelraria.busniess.polling.parser;

import com.pelraria.business.AppHolder;
import com.pelraria.business.StringUtils;
import com.pelraria.business.app.event.EventDispatcher;
import com.pelraria.business.common.storage.PreferenceStore;
import com.pelraria.busniess.polling.bean.PollingConfigInfo;
import com.pelraria.common.push.PushManager;

import java.lang.reflect.Method;

import org.json.JSONObject;

/**
 * @desc 轮询配置解析类
 */
public class PollingConfigParser {

    public PollingConfigInfo parse(String response) {
        // Stored before any check, so even an empty or unparseable reply overwrites the saved
        // copy.
        PreferenceStore.setString("polling_all", response);
        // Always a new instance and never null; only its interval is set, from polling_interval.
        PollingConfigInfo bean = new PollingConfigInfo();

        try {
            if (StringUtils.isEmpty(response)) {
                // An empty reply returns an interval of 0, which processToRePoll ignores.
                return bean;
            }
            JSONObject jsonObject = new JSONObject(response);
            bean.setPolling_interval(jsonObject.optInt("polling_interval"));

            if (jsonObject.has("app_audit")) {
                // optString gives the nested object's JSON text, which handleAppAudit parses
                // again.
                String appAudit = jsonObject.optString("app_audit");
                handleAppAudit(appAudit);
            }

            if (jsonObject.has("anti_indulgence")) {
                JSONObject antiIndulgence = jsonObject.optJSONObject("anti_indulgence");
                if (antiIndulgence != null) {
                    // The boolean is turned into text and back again; a missing onoff stores
                    // false.
                    String onoff = antiIndulgence.optBoolean("onoff", false) + "";
                    PreferenceStore.setBoolean("anti_indulgence_on_off", Boolean.valueOf(onoff));
                }
            }
            if (jsonObject.has("one_key_login")) {
                JSONObject oneKeyLogin = jsonObject.optJSONObject("one_key_login");
                if (oneKeyLogin != null) {
                    String onoff = oneKeyLogin.optBoolean("onoff", false) + "";
                    PreferenceStore.setBoolean("one_key_login_onoff", Boolean.valueOf(onoff));
                }
            }
            if (jsonObject.has("one_key_bind")) {
                JSONObject oneKeyBind = jsonObject.optJSONObject("one_key_bind");
                if (oneKeyBind != null) {
                    String onoff = oneKeyBind.optBoolean("onoff", false) + "";
                    PreferenceStore.setBoolean("one_key_bind_onoff", Boolean.valueOf(onoff));
                }
            }
            if (jsonObject.has("dsp_number")) {
                JSONObject dspNumber = jsonObject.optJSONObject("dsp_number");
                if (dspNumber.has("number")) {
                    try {
                        // The class and its methods are looked up by name at run time; a failure
                        // here is caught locally, so parsing continues.
                        Class clazz = Class.forName("android.support.shadow.manager.AdBehaveManager");
                        Method method = clazz.getDeclaredMethod("getInstance");
                        method.setAccessible(true);
                        Object behaveManager = method.invoke(null);

                        Method saveClickCount = clazz.getDeclaredMethod("saveDspFeedClickCountMaximum");
                        saveClickCount.setAccessible(true);
                        saveClickCount.invoke(behaveManager, dspNumber.optInt("number"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            if (jsonObject.has("VivoToustOnoff")) {
                JSONObject vivoToustOnoff = jsonObject.optJSONObject("VivoToustOnoff");
                if (vivoToustOnoff.has("onoff")) {
                    // Stores true only when onoff is the string "1"; any other value stores false.
                    PreferenceStore.setBoolean("vivo_config", Boolean.valueOf("1".equals(vivoToustOnoff.optString("onoff"))));
                }
            }

            // Reached only when the reply is non-empty and no earlier step threw.
            EventDispatcher.getInstance().dispatch(24);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    private static void handleAppAudit(String appAudit) {
        try {
            JSONObject jsonObject = new JSONObject(appAudit);
            boolean onoff = jsonObject.optBoolean("onoff");
            // The previous flag defaults to false, so the first true value counts as a change;
            // stored false with a new true dispatches event 19.
            boolean oldonoff = PreferenceStore.getBoolean("polling_verify_code_onff", Boolean.valueOf(false));
            PreferenceStore.setBoolean("polling_verify_code_onff", Boolean.valueOf(onoff));
            if (onoff != oldonoff) {
                EventDispatcher.getInstance().dispatch(19);
            }

            // Runs whether or not the flag changed, so push enablement follows the latest onoff.
            PushManager.Companion.getOrCreate().setPushEnabled(AppHolder.getContext(), onoff);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

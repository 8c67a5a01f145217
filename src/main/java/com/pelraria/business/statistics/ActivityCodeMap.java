/*
 * Maps activity class names to statistics codes read from an XML asset. The asset is parsed on the
 * first getCode call and kept in a static map. Names that are missing, or that map to an empty or
 * absent code, resolve to "other".
 */
package com.pelraria.business.statistics;

import android.content.Context;
import android.util.Xml;

import com.pelraria.business.StringUtils;

import java.io.InputStream;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class ActivityCodeMap {

    private static HashMap<String, String> codes;

    /**
     * Each activity start tag with a name attribute adds one entry, and a later duplicate name
     * overwrites the earlier one. The code attribute may be absent and is stored as null. An
     * exception ends parsing, and the entries read so far are returned.
     */
    private static HashMap<String, String> loadCodes(Context context) {
        HashMap<String, String> codes = new HashMap<>();
        try {
            InputStream is = context.getAssets().open("statistics/statistics_activity.xml");
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(is, "utf-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        if ("activity".equals(name)) {
                            String activity = parser.getAttributeValue(null, "name");
                            String code = parser.getAttributeValue(null, "code");
                            if (activity != null) {
                                codes.put(activity, code);
                            }
                        }
                        break;
                }
                eventType = parser.next();
            }
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return codes;
    }

    public static String getCode(Context context, String className) {
        // loadCodes never returns null, so a failed or empty load is cached as an empty map and
        // not retried.
        if (codes == null) {
            codes = loadCodes(context);
        }
        String code = null;
        if (codes != null && codes.containsKey(className)) {
            code = codes.get(className);
        }
        // Example: an entry with no code attribute stores null, which becomes "other" here.
        if (StringUtils.isEmpty(code)) {
            code = "other";
        }
        return code;
    }
}

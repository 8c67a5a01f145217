/*
 * Keeps a synchronized history of AdData keyed by getKey, with a list recording insertion order.
 */
package com.fenvenex.xm.download;

import com.fenvenex.xm.ad.AdData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadHistory {

    private Map<String, AdData> entries = new HashMap<>();
    private List<AdData> order = new ArrayList<>();

    public synchronized void add(AdData info) {
        try {
            // Once more than 10 keys are held, the last element of the order list is dropped from
            // both collections before the new entry is added; any exception is swallowed.
            if (entries.size() > 10) {
                AdData remove = order.remove(order.size() - 1);
                entries.remove(remove.getKey());
            }
            entries.put(info.getKey(), info);
            order.add(info);
        } catch (Exception e) {
            //ignore
        }
    }
}

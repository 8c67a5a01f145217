/*
 * Host hook that rewrites a URL string and a request parameter map.
 */
package com.fenvenex.shadow.base;

import java.util.Map;

public interface ParamProcessor {

    String processString(String url);

    Map<String, String> processParams(Map<String, String> params);
}

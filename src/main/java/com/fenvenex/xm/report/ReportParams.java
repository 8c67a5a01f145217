/*
 * What ReportTask reads from a report: form parameters, headers and target URLs.
 */
package com.fenvenex.xm.report;

import java.util.Map;

public interface ReportParams {
    Map<String, String> getParams();

    Map<String, String> getHeaders();

    String[] getUrls();
}

package com.fenvenex.xm.report;

/**
 * An event named by a type string rather than by an address key.
 */
public interface ReportEvent {
    String getType();
}

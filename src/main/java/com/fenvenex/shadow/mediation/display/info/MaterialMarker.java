package com.fenvenex.shadow.mediation.display.info;

/**
 * 广告资料标记
 */
public interface MaterialMarker {
}

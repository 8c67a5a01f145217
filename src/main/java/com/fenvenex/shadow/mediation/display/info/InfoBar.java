package com.fenvenex.shadow.mediation.display.info;

/**
 * 信息条，用以显示素材来源和交互按钮
 */
public interface InfoBar {
}

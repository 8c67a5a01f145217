/*
 * Mutable holder pairing a context with an int render mode.
 */
package com.fenvenex.shadow.mediation.display;

import android.content.Context;

/**
 * 渲染配置
 */
public class RenderConfig {
    public Context context;
    public int mode;
}

package com.fenvenex.shadow.mediation.display.info;

import android.view.View;

/**
 * 显示根布局提供器
 */
public interface RootViewProvider {
    /**
     * 获取根布局
     */
    View getRoot();
}

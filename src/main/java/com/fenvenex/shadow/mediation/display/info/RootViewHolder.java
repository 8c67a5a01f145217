/*
 * Contract for objects that expose a root View through getRoot.
 */
package com.fenvenex.shadow.mediation.display.info;

import android.view.View;

/**
 * 持有根布局的接口
 */
public interface RootViewHolder {
    View getRoot();
}

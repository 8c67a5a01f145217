/*
 * Contract for showable dialogs that expose the view ad material binds into.
 */
package com.fenvenex.shadow.dialog;

import com.fenvenex.shadow.mediation.display.info.MaterialMarker;

/**
 * 泛化弹窗
 */
public interface AdDialog {


    void show();

    /**
     * 用于绑定素材的展示视图
     */
    MaterialMarker getDisplayView();

}

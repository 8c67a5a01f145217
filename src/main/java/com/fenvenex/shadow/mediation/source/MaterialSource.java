package com.fenvenex.shadow.mediation.source;

import com.fenvenex.shadow.mediation.display.RenderConfig;
import com.fenvenex.shadow.mediation.display.info.MaterialMarker;
import com.fenvenex.shadow.mediation.model.Marker;

/**
 * 广告源
 */
public interface MaterialSource {
    /**
     * 将广告资料显示在显示器中
     * @param marker 广告来源标记
     * @param config 广告展示配置
     * @param callback 显示过程中的回调
     */
    void bind(MaterialMarker marker, RenderConfig config, Marker callback);

    /**
     * 释放广告资料资源
     */
    void release();
}

/*
 * Looks up string resources through the application context held by AppHolder.
 */
package com.pelraria.business.utils;

import com.pelraria.business.AppHolder;

/**
 * Resource工具类，用于获取本地资源文件
 */

public class ResourceUtils {

    /**
     * 根据id获取字符串
     */
    public static String getStringById(int id) {
        // An unknown id throws Resources.NotFoundException.
        return AppHolder.getContext().getResources().getString(id);
    }
}

package com.fenvenex.shadow.base;

/**
 * 网络请求的优先级。
 */
public enum Priority {
    /**
     * 紧急,立即去执行.
     */
    IMMEDIATE,
    /**
     * 高优先级
     */
    HIGH,
    /**
     * 普通
     */
    NORMAL,
    /**
     * 低优先级
     */
    LOW
}

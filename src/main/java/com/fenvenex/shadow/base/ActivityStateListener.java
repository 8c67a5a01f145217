package com.fenvenex.shadow.base;

import android.app.Activity;

/**
 * 对 Activity 的前后台状体观察接口.<br>
 */
public interface ActivityStateListener {

    /**
     * 每个 Activity 的 onStart 都会执行，但只在前后台切换时才执行一次.
     */
    void onForeground(Activity activity);

    /**
     * 每个 Activity 的 onStop 都会执行，但只在前后台切换时才执行一次.
     */
    void onBackground(Activity activity);
}

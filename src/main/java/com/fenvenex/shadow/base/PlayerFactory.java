/*
 * Builds a VideoPlayer for a given context.
 */
package com.fenvenex.shadow.base;

import android.content.Context;

/**
 * 播放器工厂接口，用于构建播放器.<br>
 */
public interface PlayerFactory {

    VideoPlayer createPlayer(Context context);
}

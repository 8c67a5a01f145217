/*
 * Receives a Task once it is ready.
 */
package com.fenvenex.shadow.callback;

import com.fenvenex.shadow.base.Task;

public interface TaskCallback {
    void onTaskReady(Task task);
}

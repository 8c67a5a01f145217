package com.fenvenex.xm.download;

/**
 * A download that can be run, stopped, and told whether it runs in the foreground (1) or not.
 */
public interface TaskController {
    /**
     * The manager calls it once, on the SDK's executor.
     */
    void start();

    void stop();

    void resume(int mode);
}

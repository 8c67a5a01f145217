/*
 * Marker type for Runnables passed to SdkApi.execute and TaskCallback.
 */
package com.fenvenex.shadow.base;

public interface Task extends Runnable {

}

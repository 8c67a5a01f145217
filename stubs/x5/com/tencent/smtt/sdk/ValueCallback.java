// Stand-in for Tencent X5 (TBS SDK): a value handed back to the kernel (file chooser results).
package com.tencent.smtt.sdk;

public interface ValueCallback<T> {
    void onReceiveValue(T value);
}

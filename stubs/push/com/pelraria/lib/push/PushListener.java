// Stand-in for the vendor push SDKs (Huawei, Xiaomi, OPPO, vivo) behind com.pelraria.lib.push,
// which no registry serves. The app's listener overrides nothing, so it declares nothing.
package com.pelraria.lib.push;

public interface PushListener {
}

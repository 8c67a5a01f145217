/*
 * Weak reference that can serve as a map key: hashCode and equals go to the referent while it is
 * alive. Once the referent is collected, hashCode becomes -1 and the key equals only other cleared
 * keys. A map entry whose referent is gone is therefore no longer found under its old hash.
 */
package com.fenvenex.shadow.base;

import android.support.annotation.Nullable;

import java.lang.ref.WeakReference;

/**
 * 适用于 Map 的弱引用Key包装类。注意：一个对象在被回收前，如果hashCode，equals方法未改变，WeakKey#hashCode,WeakKey#equals也不会变
 */
public class WeakKey<T> extends WeakReference<T> {
    public WeakKey(T referent) {
        super(referent);
    }

    @Override
    public int hashCode() {
        T object = get();
        if (object == null) {
            // A cleared key hashes to -1, whatever its referent hashed to before.
            return -1;
        }
        return object.hashCode();
    }

    @Override
    public boolean equals(@Nullable Object o) {
        // Compares only with other WeakKeys, never with a plain object, so a lookup must wrap the
        // object in a WeakKey.
        if (o instanceof WeakKey) {
            T thisValue = get();
            Object val = ((WeakKey) o).get();
            // 按照hashCode，equals约定
            return thisValue == null ? val == null : thisValue.equals(val);
        }
        return false;
    }
}

/*
 * Wraps one app-private SharedPreferences file behind static getters and setters. The file is
 * opened lazily on first use and shared by every method through the cached prefs field. Most
 * writes use commit(), which blocks until the data is written; the Async variants use apply(),
 * which returns at once. Objects are Java-serialized, Base64-encoded and kept as strings, so
 * setObject and getObject must be used as a pair on the same key.
 */
package com.pelraria.business.common.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.pelraria.business.AppHolder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * SharedPreferences 统一访问入口。
 *
 * <p>对象型数据（如 Bean）通过 {@link #setObject}/{@link #getObject} 以 Base64 格式序列化存储。
 */
public class PreferenceStore {

    /**
     * Filled by the first getPrefs() call; every read and write after that goes through this one
     * instance.
     */
    private static SharedPreferences prefs;

    /**
     * The Boolean is unboxed, so a null value throws NullPointerException before anything is
     * written, and commit()'s result is dropped.
     */
    public static void setBoolean(String key, Boolean value) {
        getPrefs().edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(String key, Boolean value) {
        return getPrefs().getBoolean(key, value);
    }

    /**
     * Returns commit()'s result, which is true only once the new value has been written to
     * persistent storage.
     */
    public static boolean setString(String key, String value) {
        return getPrefs().edit().putString(key, value).commit();
    }

    /**
     * 异步写入版本的 setString，使用 apply() 而不是 commit()。
     */
    public static void setStringAsync(String key, String value) {
        // apply() updates the in-memory copy at once and writes to disk in the background, so no
        // success flag is available.
        getPrefs().edit().putString(key, value).apply();
    }

    public static String getString(String key, String value) {
        return getPrefs().getString(key, value);
    }

    public static void setInt(String key, int value) {
        getPrefs().edit().putInt(key, value).commit();
    }

    public static int getInt(String key, int value) {
        return getPrefs().getInt(key, value);
    }

    public static void setLong(String key, long value) {
        getPrefs().edit().putLong(key, value).commit();
    }

    /**
     * 异步写入版本，使用 apply() 而不是 commit()。
     */
    public static void setLongAsync(String key, long value) {
        getPrefs().edit().putLong(key, value).apply();
    }

    public static long getLong(String key, long value) {
        return getPrefs().getLong(key, value);
    }

    /**
     * writeObject needs the object and everything it references to be Serializable; otherwise it
     * throws, the exception is caught below and false is returned with nothing stored.
     */
    public static <T> boolean setObject(String key, T object) {
        ObjectOutputStream out = null;
        ByteArrayOutputStream baos = null;
        try {
            SharedPreferences.Editor editor = getPrefs().edit();
            // A null object is stored as an empty string, which getObject's length check turns
            // back into null.
            if (object == null) {
                editor.putString(key, "");
                editor.commit();
                return true;
            }

            baos = new ByteArrayOutputStream();
            out = new ObjectOutputStream(baos);
            out.writeObject(object);

            // Base64.DEFAULT inserts line breaks into long output; getObject decodes with the same
            // flag, which accepts them.
            editor.putString(key, new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT)));
            editor.commit();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (baos != null) {
                    baos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static <T> T getObject(String key) {
        ObjectInputStream in = null;
        ByteArrayInputStream bais = null;
        try {
            // A key that was never set also yields the empty default and returns null; a key
            // holding a non-string value makes getString throw ClassCastException, which the catch
            // turns into null.
            String stringBase64 = getPrefs().getString(key, "");

            if (stringBase64.length() == 0) {
                return null;
            }

            byte[] base64Bytes = Base64.decode(stringBase64, Base64.DEFAULT);
            bais = new ByteArrayInputStream(base64Bytes);
            in = new ObjectInputStream(bais);

            // The cast to T is erased, so a stored object of the wrong type passes here; the
            // ClassCastException appears where the caller assigns the result.
            T obj = (T) in.readObject();
            return obj;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (bais != null) {
                    bais.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** The put names many callers use for the set methods above. */
    public static void putBoolean(String key, Boolean value) {
        setBoolean(key, value);
    }

    /**
     * The put methods discard the flag that setString returns, so their callers cannot tell a
     * failed commit.
     */
    public static void putString(String key, String value) {
        setString(key, value);
    }

    public static void putInt(String key, int value) {
        setInt(key, value);
    }

    public static void putLong(String key, long value) {
        setLong(key, value);
    }

    public static void remove(String key) {
        getPrefs().edit().remove(key).commit();
    }

    public static boolean contains(String key) {
        return getPrefs().contains(key);
    }

    /**
     * Not synchronized; the first call needs AppHolder.getContext() to return a usable context,
     * and MODE_PRIVATE keeps the file readable by this app only.
     */
    private static SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = AppHolder.getContext().getSharedPreferences("crazyIdioms", Context.MODE_PRIVATE);
        }
        return prefs;
    }
}

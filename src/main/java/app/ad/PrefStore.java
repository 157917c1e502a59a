/*
 * Wraps SharedPreferences files as shared instances, one per file name, cached in a static map so
 * repeated lookups return the same object. A blank name falls back to a default file. When no
 * Context was available at creation, writes are skipped and reads return an empty string.
 */
package app.ad;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PrefStore {
    public static final Map<String, PrefStore> instances = new ConcurrentHashMap<String, PrefStore>();
    public SharedPreferences prefs;

    public PrefStore(Context context, String name, int mode) {
        if (context != null) {
            prefs = context.getSharedPreferences(name, mode);
        }
    }

    public static PrefStore getInstance(Context context) {
        return getInstance(context, "", Context.MODE_PRIVATE);
    }

    public static PrefStore getInstance(Context context, String name , int mode) {
        String spName = name;
        if (isBlank(spName)) {
            spName = "novel_sp";
        }
        // Double-checked lookup: the unsynchronized get serves the common case, and the second get
        // under the lock stops two threads from both creating an instance for the same name. The
        // context and mode matter only on first creation; later calls with another mode get the
        // cached instance.
        PrefStore instance = instances.get(spName);
        if (instance == null) {
            synchronized (PrefStore.class) {
                instance = instances.get(spName);
                if (instance == null) {
                    instance = new PrefStore(context, spName,mode);
                    instances.put(spName, instance);
                }
            }
        }
        return instance;
    }

    /**
     * 为null或只含空白字符时返回true
     */
    public static boolean isBlank(String str) {
        // An empty string has no characters to test, so it also counts as blank.
        if (str == null) {
            return true;
        }
        int length = str.length();
        for (int i = 0; i < length; i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 存取字符串，sync为true时同步提交
     */
    public void writeString(@NonNull String key, String value, boolean sync) {
        if (prefs == null) {
            return;
        }
        // commit writes to disk before returning; apply updates memory at once and writes in the
        // background.
        if (sync) {
            prefs.edit().putString(key, value).commit();
        } else {
            prefs.edit().putString(key, value).apply();
        }
    }

    /**
     * 存取字符串，异步提交
     */
    public void putString(@NonNull String key, String value) {
        writeString(key, value, false);
    }

    /**
     * @param key 标识键值
     * @return 返回字符串类型的值，默认值为空字符串
     */
    public String getString(@NonNull String key) {
        return getString(key, "");
    }


    /**
     * @return 返回字符串类型的值
     */
    public String getString(@NonNull String key, String defValue) {
        if (prefs != null) {
            return prefs.getString(key, defValue);
        }
        // Without prefs, the default is ignored and an empty string is returned.
        return "";
    }

}

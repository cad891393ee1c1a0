/*
 * Reads and writes strings in a named private SharedPreferences file. putString uses commit, which
 * writes synchronously and blocks the caller until stored.
 */
package com.syviza.as.util;

import android.content.Context;

public class SPUtil {

    public static String getString(Context context, String file, String key, String defVal) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, defVal);
    }

    public static void putString(Context context, String file, String key, String value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }
}

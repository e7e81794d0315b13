// Stand-in for the sing library's SharedPreferencesUtil: typed get/put on one preferences file.
package sing.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class SharedPreferencesUtil {

    private static SharedPreferences sp;

    // An empty name uses the app's default preferences file.
    public static void init(Context context, String name) {
        Context app = context.getApplicationContext() == null ? context : context.getApplicationContext();
        sp = app.getSharedPreferences(TextUtils.isEmpty(name) ? app.getPackageName() + "_preferences" : name,
                Context.MODE_PRIVATE);
    }

    // Returns the stored value in the default's type, or the default when nothing is stored.
    public static Object get(String key, Object def) {
        if (def instanceof Boolean) return sp.getBoolean(key, (Boolean) def);
        if (def instanceof Integer) return sp.getInt(key, (Integer) def);
        if (def instanceof Long) return sp.getLong(key, (Long) def);
        if (def instanceof Float) return sp.getFloat(key, (Float) def);
        return sp.getString(key, def == null ? null : def.toString());
    }

    // Stores by the value's type; null is stored as "".
    public static void put(String key, Object value) {
        SharedPreferences.Editor e = sp.edit();
        if (value instanceof Boolean) e.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer) e.putInt(key, (Integer) value);
        else if (value instanceof Long) e.putLong(key, (Long) value);
        else if (value instanceof Float) e.putFloat(key, (Float) value);
        else e.putString(key, value == null ? "" : value.toString());
        e.apply();
    }
}

/*
 * Keeps settings in one private SharedPreferences file and stores every value as text. setCfg
 * writes value.toString() and commits at once, or removes the key when the value is null. The
 * typed getters read that text back and parse it, and return the default only when the key is
 * absent.
 */
package abs.core;

import android.content.Context;
import android.content.SharedPreferences;

public class Configer {
	private static final String FILE = "sh_cfg";
	private Context mContext;

	public Configer(Context context) {
		this.mContext = context;
	}

	public float getFloat(String key, float defVal) {
		float result = defVal;
		SharedPreferences sp = mContext.getSharedPreferences(FILE,
				Context.MODE_PRIVATE);
		// The value is read back as a string and parsed here, so stored text that is not a valid
		// number makes parseFloat throw instead of returning defVal.
		String value = sp.getString(key, null);
		if (value != null) {
			result = Float.parseFloat(value);
		}
		return result;
	}

	public int getInt(String key, int defVal) {
		int result = defVal;
		SharedPreferences sp = mContext.getSharedPreferences(FILE,
				Context.MODE_PRIVATE);
		String value = sp.getString(key, null);
		if (value != null) {
			result = Integer.parseInt(value);
		}

		return result;
	}

	public long getLong(String key, long defVal) {
		long result = defVal;
		SharedPreferences sp = mContext.getSharedPreferences(FILE,
				Context.MODE_PRIVATE);
		String value = sp.getString(key, null);
		if (value != null) {
			result = Long.parseLong(value);
		}

		return result;
	}

	public String getString(String key, String defVal) {
		SharedPreferences sp = mContext.getSharedPreferences(FILE,
				Context.MODE_PRIVATE);
		return sp.getString(key, defVal);
	}

	public void setCfg(String key, Object value) {
		SharedPreferences sp = mContext.getSharedPreferences(FILE,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor e = sp.edit();
		if (value == null) {
			e.remove(key);
		} else {
			e.putString(key, value.toString());
		}
		e.commit();
	}
}

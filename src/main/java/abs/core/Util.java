/*
 * Shared helpers: an emptiness test that also counts JSON null as empty, and a reader that drains
 * a stream into a string in the given charset.
 */
package abs.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;

import org.json.JSONObject;

public class Util {
	/**
	 * 数据库的日期时间格式
	 */
	public static final SimpleDateFormat DATE_DB_YMDHMS = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * null, JSON null and empty text are empty.
	 */
	public static boolean isEmpty(Object obj) {
		// JSONObject.NULL is a singleton, so identity works here. It needs its own check because
		// its toString is not empty. A string of spaces does not count as empty.
		return obj == null || obj == JSONObject.NULL || obj.toString().length() == 0;
	}

	public static String inputStreamToString(InputStream is, String charset) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		// read returns -1 only at end of stream. The stream is not closed here, so the caller
		// still owns it.
		while ((n = is.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		return out.toString(charset);
	}
}

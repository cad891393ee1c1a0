/*
 * Wraps the HTTP connection of a Request and reads its body lazily. The body is read once as text,
 * parsed once as a JSON object, and served through accessors for the errno, msg and data fields.
 * Instances are pooled: obtain reuses cycled objects and cycle closes the connection and returns
 * the object to the pool. sCheckRes counts instances handed out but not yet cycled, and
 * checkMemoryLeak throws while that count is above zero.
 */
package abs.core;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 代表一份Ajax请求到的数据, 与Java传统的Exception模式相比, Ajax请求应该更适合返回Response模式, 即无论成功还是失败, 都有一个Response对象,
 * 没有细节验证的话, 甚至连HTTP失败都检查不出来, 因此, 应该优先检查getErrno()以及通过getMsg() 获取信息.
 *
 */
public class Response {
	private static  String TAG = "AjaxResponse";
	private static String CHARSET = "utf-8";
	private static JSONArray EMPTY_META = null;
	/**
	 * Incremented by the constructor and by obtain on reuse, and decremented once per cycle.
	 */
	private static int       sCheckRes=0;

	static {
		try {
			EMPTY_META = new JSONArray("[[]]");
		} catch (JSONException e) {
		}
	}

	// 可复用的Response对象池
	private static LinkedList<Response> CACHE = new LinkedList<>();

	public static void checkMemoryLeak() {
		if(sCheckRes > 0){
			throw new RuntimeException("response not cycled count "+sCheckRes);
		}
	}

	/**
	 * A reused object only needs its connector, request and flag rebound, because cycle has
	 * already cleared its cached text, JSON and data set. An empty pool falls back to the
	 * constructor, which does its own count.
	 */
	public static Response obtain(Request req) throws MalformedURLException, IOException {
		Response r;
		synchronized (CACHE) {
			if (CACHE.size() == 0) {
				return new Response(req);
			} else {
				r = CACHE.remove();
				r.mHres = req.getConnector();
				r.cycled = false;
				r.mReq = req;
				sCheckRes++;

			}
		}
		return r;
	}

	private String _text = null;
	private boolean cycled = false;
	private InputStream _is = null;
	private JSONObject _raw = null;
	private JsonDataSet _ds = null;

	/**
	 * If getConnector throws, the count is not incremented.
	 */
	public Response(Request req) throws MalformedURLException, IOException {
		this.mReq = req;
		mHres = req.getConnector();
		sCheckRes++;
	}

	private HttpURLConnection mHres = null;


	private Request mReq;

	/**
	 * 关闭连接, 同时将请求的加载状态设置为false
	 */
	public void close() {
		// The stream is closed before the connection is disconnected. Both are nulled, so a second
		// call does nothing.
		if (mHres != null) {
			if (_is != null) {
				try {
					_is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				_is = null;
			}
			mHres.disconnect();
			mHres = null;
		}
		if (mReq != null) {
			mReq.setLoading(false);
			mReq = null;
		}
	}

	/**
	 * 请求完成后释放本Response对象, 不能再操作Response对象的任何方法, 否则可能会得到不可预知的错误数据.
	 */
	public void cycle() {
		// The cycled guard stops a repeated call from decrementing the count twice or pooling the
		// same object twice. With 10 objects already pooled, an eleventh is not kept but is still
		// counted down.
		if (mHres != null) {
			close();
		}
		if (cycled)
			return ;
		_ds = null;
		_text = null;
		_raw = null;
		synchronized (CACHE) {
			if (CACHE.size() < 10) {
				CACHE.add(this);
			}
			cycled = true;
			sCheckRes--;
		}
	}

	/**
	 * 尝试获取服务器返回数据中的data对象节点 (错误返回null).
	 *
	 * @return
	 */
	public JSONObject getData() {
		// Every data accessor goes through getRaw, so the first one reads and parses the body. The
		// result is null when data is missing or is not an object.
		return getRaw().optJSONObject("data");
	}

	/**
	 * 尝试获取服务器返回数据中data数组节点下的所有数据(错误返回[[]])
	 *
	 * @return
	 */
	public JSONArray getDataArray() {
		JSONArray arr = getRaw().optJSONArray("data");
		// When data is missing or is not an array, the shared [[]] array is returned.
		return arr == null ? EMPTY_META : arr;
	}

	/**
	 * 获取返回数据data中的int值
	 *
	 * @return
	 */
	public int getDataAsInt() {
		return getRaw().optInt("data");
	}

	/**
	 * 获取返回数据data中的字符串节点
	 *
	 * @return
	 */
	public String getDataAsString() {
		return getRaw().optString("data");
	}

	/**
	 * 获取返回数据data数组节点下的所有数据集合
	 *
	 * @return
	 */
	public MemoryDataSet<JSONArray> getDataSet() {
		// One data set is cached so that getRow calls move a single cursor.
		if (_ds == null){
			_ds = new JsonDataSet(this.getDataArray());
		}
		return _ds;
	}

	/**
	 * 获取请求返回的errno字段
	 *
	 * @return
	 */
	public int getErrno() {
		// A body without errno reads as 0, so isOk treats it as success.
		return getRaw().optInt("errno", 0);
	}

	/**
	 * 获取指定头
	 *
	 * @param key
	 * @return
	 */
	public String getHeader(String key) {
		return mHres.getHeaderField(key);
	}

	/**
	 * 获取原始的InputStream
	 *
	 * @return
	 */
	public InputStream getInputStream() throws IOException {
		// The stream is kept in _is so that close and getText can close it.
		if (_is == null) {
			_is = mHres.getInputStream();
		}
		return _is;
	}

	/**
	 * 获取请求返回的错误msg字段
	 *
	 * @return
	 */
	public String getMsg() {
		return getRaw().optString("msg", "");
	}

	/**
	 * 获取JSONobject格式的数据
	 *
	 * @return
	 */
	public JSONObject getRaw() {
		if (_raw == null) {
			try {
				// If reading failed, getText has returned an empty string, and parsing that raises
				// a RuntimeException that includes the body.
				_raw = new JSONObject(getText());
			} catch (JSONException e) {
				throw new RuntimeException("JSON Format ERROR:" + e.getMessage() + ".\n" + getText());
			}
		}
		return _raw;
	}

	/**
	 * 获取请求对象
	 *
	 * @return
	 */
	public Request getRequest() {
		return this.mReq;
	}

	/**
	 * 获取集合中的一条纪录
	 *
	 * @return
	 */
	public MemoryDataSet<JSONArray> getRow() {
		// Returns the same data set moved to its next row, or null after the last row.
		if (!getDataSet().next())
			return null;
		return _ds;
	}

	/**
	 * 获取请求的Http状态码, 获取失败时返回-1
	 *
	 * @return
	 */
	public int getStatusCode() {
		try {
			return mHres.getResponseCode();
		} catch (IOException e) {
			return -1;
		}
	}

	public String getText() {
		return getText(CHARSET);
	}

	/**
	 * 获取简单的以TEXT方式返回的结果字符串
	 *
	 * @return
	 */
	public String getText(String charset) {
		// Once read, the cached text is returned whatever charset is passed.
		if (_text != null) {
			return _text;
		}
		try {
			_text = Util.inputStreamToString(getInputStream(), charset);
		} catch (IOException e) {
			_text = "";
		} finally {
			// The stream is closed and the connection disconnected after the first read, so the
			// body cannot be read again. mHres stays set, so close still runs later.
			if (_is != null) {
				try {
					_is.close();
				} catch (Exception e) {

				}
				_is = null;
			}
			if (mHres != null) {
				mHres.disconnect();
			}
		}
		return _text;
	}

	/**
	 * json结果中的errno为0时表示成功
	 *
	 * @return
	 */
	public boolean isOk() {
		return getRaw().optInt("errno", 0) == 0;
	}

	/**
	 * http状态码为200时表示成功
	 *
	 * @return
	 */
	public boolean isStatusOk() {
		return getStatusCode() == HttpURLConnection.HTTP_OK;
	}
}

/*
 * Wraps the reply on one HTTP connection: the body is read once into text, parsed lazily into a
 * JSON object whose "errno", "msg" and "data" fields are exposed, and "data" can be walked as a
 * row dataset. Instances come from obtain(), which reuses pooled objects, and go back through
 * cycle(), which closes the connection and returns the object to a pool of at most ten. A static
 * counter tracks responses obtained but not yet cycled, so checkMemoryLeak() throws while any
 * remain.
 */
package com.syviza.as.http;

import android.util.Log;

import abs.core.JsonDataSet;
import abs.core.MemoryDataSet;
import com.syviza.as.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Response {

    private static String TAG = "AjaxResponse";
    /**
     * Responses created or taken from the pool minus those cycled.
     */
    private static int sCheckRes = 0;

    private Request mReq;
    private InputStream mIs;
    private HttpURLConnection mHres;
    private String mText;
    private JSONObject mRaw;
    private JsonDataSet mDs;
    /**
     * Fallback for getDataArray(): an array holding a single empty array, built in the static
     * block below.
     */
    private static JSONArray EMPTY_META = null;
    private static String CHARSET = "utf-8";
    private boolean cycled;

    /**
     * Takes a pooled instance when one exists, rebinding it to the request's connection and
     * clearing its cycled flag so a later cycle() counts again; otherwise constructs a new one.
     * Each path raises the outstanding counter once.
     */
    public static Response obtain(Request req) throws MalformedURLException,
            IOException {
        synchronized (CACHE) {
            Response ajr = null;
            if (CACHE.size() == 0) {
                ajr = new Response(req);
            } else {
                ajr = CACHE.remove();
                ajr.mHres = req.getConnector();
                ajr.cycled = false;
                ajr.mReq = req;
                sCheckRes++;

            }
            return ajr;
        }
    }

    public Response(Request req) throws MalformedURLException, IOException {
        mReq = req;
        mHres = req.getConnector();
        sCheckRes++;
    }

    public Request getRequest() {
        return mReq;
    }

    static {
        try {
            EMPTY_META = new JSONArray("[[]]");
        } catch (JSONException e) {
        }
    }

    private static LinkedList<Response> CACHE = new LinkedList<Response>();

    /**
     * close() runs before the cycled check, so a second cycle() still releases any connection; the
     * flag then keeps the counter from dropping twice and the object from entering the pool twice.
     */
    public void cycle() {
        if (mHres != null) {
            close();
        }

        if (cycled) {
            return;
        }

        // Cached results are dropped so a reused instance reads its new connection instead of
        // returning the previous body.
        mDs = null;
        mText = null;
        mRaw = null;

        // keep at most 10 responses for reuse
        synchronized (CACHE) {
            if (CACHE.size() < 10) {
                CACHE.add(this);
            }
            // Flag and counter change even when the pool is full and the object is simply not
            // kept.
            cycled = true;
            sCheckRes--;
        }

        Log.d(TAG, "response cycled.");
    }

    public int getStatusCode() {
        int code = 0;
        try {
            code = mHres.getResponseCode();
        } catch (IOException e) {
            // -1 marks a status that could not be read.
            code = -1;
            e.printStackTrace();
        }
        return code;
    }

    public MemoryDataSet<JSONArray> getDataSet() {
        if (mDs == null) {
            mDs = new JsonDataSet(getDataArray());
        }
        return mDs;
    }

    public MemoryDataSet<JSONArray> getRow() {
        // Advances the shared dataset cursor; repeated calls return the same dataset on successive
        // rows, then null once rows run out.
        if (!getDataSet().next()) {
            return null;
        } else {
            return mDs;
        }
    }

    public String getText() {
        return getText(CHARSET);
    }

    public String getText(String charset) {
        // The body is read only once: the stream is closed and the connection disconnected in
        // finally, so later calls return the cached text. A read failure leaves empty text, which
        // getRaw() then rejects as invalid JSON.
        if (mText == null) {
            try {
                mText = Util.inputStreamToString(getInputStream(), charset);
            } catch (IOException e) {
                e.printStackTrace();
                mText = "";
            } finally {
                if (mIs != null) {
                    try {
                        mIs.close();
                    } catch (Exception e) {
                    }
                    mIs = null;
                }
                if (mHres != null) {
                    mHres.disconnect();
                }
            }
            // The Transfer-Encoding header only chooses the log prefix.
            boolean isChunked = "chunked".equals(mHres
                    .getHeaderField("Transfer-Encoding"));

            if (isChunked) {
                Log.d(TAG, "CHUNKED," + mText);
            } else {
                Log.d(TAG, mText);
            }
        }
        return mText;
    }

    public JSONObject getRaw() {
        if (mRaw == null) {
            try {
                // Malformed JSON is rethrown unchecked with the raw body appended.
                mRaw = new JSONObject(getText());
            } catch (JSONException e) {
                throw new RuntimeException("JSON Format ERROR:"
                        + e.getMessage() + ".\n" + getText());
            }
        }
        return mRaw;
    }

    public boolean isStatusOk() {
        return getStatusCode() == HttpURLConnection.HTTP_OK;
    }

    public boolean isOk() {
        // A reply without "errno" counts as 0 and so as success.
        return getRaw().optInt("errno", 0) == 0;
    }

    public int getErrno() {
        return getRaw().optInt("errno", 0);
    }

    public String getMsg() {
        return getRaw().optString("msg", "");
    }

    public JSONArray getDataArray() {
        return getRaw().optJSONArray("data") != null ? getRaw().optJSONArray(
                "data") : EMPTY_META;
    }

    public JSONObject getData() {
        return getRaw().optJSONObject("data");
    }

    public String getDataAsString() {
        return getRaw().optString("data");
    }

    public int getDataAsInt() {
        return getRaw().optInt("data");
    }

    public String getHeader(String key) {
        return mHres.getHeaderField(key);
    }

    public InputStream getInputStream() throws IOException {
        if (mIs == null) {
            mIs = mHres.getInputStream();
        }
        return mIs;
    }

    public void close() {
        // Fields are nulled after release, so a repeated call does nothing; it also clears the
        // request's loading flag and drops the request.
        if (mHres != null) {
            if (mIs != null) {
                try {
                    mIs.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mIs = null;
            }
            mHres.disconnect();
            mHres = null;
        }
        if (mReq != null) {
            mReq.setLoading(false);
            mReq = null;
        }
    }

    public static void checkMemoryLeak() {
        if (sCheckRes > 0) {
            throw new RuntimeException("response not cycled count " + sCheckRes);
        }
    }

}

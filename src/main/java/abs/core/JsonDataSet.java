/*
 * Holds a table read from a JSON array whose first element lists the column names and whose other
 * elements are data rows, and answers typed reads by column name. columns maps each name to its
 * position inside a row array, and items holds the rows. cursor and row form a forward iterator:
 * reset puts cursor at -1, next moves it and loads row, and the getters without a row argument
 * read that row. Extra per-row values live in rowTags, keyed by row position, so insert and remove
 * shift them, while reverse, shuffle and sort refuse to run as long as any exist. Date formatters
 * are cached per format string in dsMap.
 */
package abs.core;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 通用的json数据集中管理器 <br>
 * 数据为二维数组：第一行是列名，其余各行是数据行<br>
 * 
 */

public class JsonDataSet implements MemoryDataSet<JSONArray> {
	/**
	 * The no-argument constructor parses this as a header with no column names and zero data rows.
	 */
	private static String EMPTY = "[[]]";
	protected static String ID_NAME = "id";

	/**
	 * 此数据集的元数据
	 */
	protected Map<String, Integer> columns;
	/**
	 * 数据集的所有数据行
	 */
	protected ArrayList<JSONArray> items;

	/**
	 * 当前行的数据;
	 */
	protected JSONArray row;
	/**
	 * 当前行的指针
	 */
	protected int cursor = -1;

	/**
	 * 日期格式工具
	 */
	private HashMap<String, SimpleDateFormat> dsMap;

	/**
	 * 行标签,可以保存额外的不在列中的数据
	 */
	private HashMap<Integer, HashMap<String, Object>> rowTags;

	/**
	 * 构建一个没有列也没有数据行的空数据集
	 * 
	 * @throws JSONException
	 */
	public JsonDataSet() throws JSONException {
		this(new JSONArray(EMPTY));
	}
	public JsonDataSet(String jsonStr) throws JSONException {
		this(new JSONArray(jsonStr));
	}

	/**
	 * 用jsonArray数组来构建!
	 * 
	 * @param arr
	 */
	public JsonDataSet(JSONArray arr) {
		try {
			// Element 0 must itself be an array of column names; a failure reading it comes out as
			// a JSONException and is rethrown as a RuntimeException.
			JSONArray metaEntry = arr.getJSONArray(0);
			readMetaData(metaEntry);
			// The data rows follow the header, so for [["name","age"],["Tom",27]] itemCount is 2 -
			// 1 = 1 and items holds only ["Tom",27].
			int itemCount = arr.length() - 1;
			if (itemCount < 0) {
				throw new RuntimeException("Invalid json data format.");
			}
			items = new ArrayList<JSONArray>(itemCount);
			for (int i = 1; i <= itemCount; i++) {
				items.add(arr.getJSONArray(i));
			}
		} catch (JSONException e) {
			throw new RuntimeException("Unwellformed dataSet data array format.");
		}
	}

	/**
	 * 行号不小于from的行标签移动delta行
	 */
	private void shiftTags(int from, int delta) {
		if (rowTags == null) {
			return;
		}
		// A new map is built rather than re-keying in place, so one moved tag cannot overwrite
		// another that has not moved yet. For example, tags on rows 2 and 3 with from=2 and
		// delta=1 end up on rows 3 and 4.
		HashMap<Integer, HashMap<String, Object>> shifted = new HashMap<Integer, HashMap<String, Object>>();
		for (Map.Entry<Integer, HashMap<String, Object>> e : rowTags.entrySet()) {
			int r = e.getKey();
			shifted.put(r >= from ? r + delta : r, e.getValue());
		}
		rowTags = shifted;
	}

	/**
	 * The tag map is made lazily on the first saveTag, so rowTags stays null until then and every
	 * reader checks for null.
	 */
	private void ensureRowTags() {
		if (rowTags == null) {
			rowTags = new HashMap<Integer, HashMap<String, Object>>();
		}
	}

	public static JsonDataSet from(JSONArray jsonArray) {
		return new JsonDataSet(jsonArray);
	}
	
	public static void main(String[] args) throws JSONException {
		JsonDataSet ds = new JsonDataSet("[['name','age'],['Tom',27]]");
		while(ds.next()){
			System.out.println(ds.getString("name")+","+ds.getString("age"));
		}
	}

	public void add(JsonDataSet ds) {
		// Reads ds from its own cursor position onward, so rows ds has already passed are not
		// copied; this set's cursor is not reset here, unlike in add(JSONArray).
		while (ds.next()) {
			items.add(ds.getCurrentRow());
		}
	}

	@Override
	public void add(MemoryDataSet<JSONArray> ds) {
		// Each row goes through add(JSONArray), which moves this set's cursor back before the
		// first row after every append.
		while (ds.next()) {
			add(ds.getCurrentRow());
		}
	}

	@Override
	public void add(JSONArray row) {
		items.add(row);
		reset();
	}

	@Override
	public void clear() {
		reset();
		items.clear();
		if (rowTags != null) {
			rowTags.clear();
		}
	}

	@Override
	public String get(int row, String col) {
		JSONArray r = items.get(row);
		// A short row that has no value at the column's position gives null from opt, and that
		// comes out as "".
		Object val = r.opt(columns.get(col));
		return (val == null ? "" : val.toString());
	}

	@Override
	public String get(int row, String col, String defVal) {
		JSONArray r = items.get(row);
		Object val = r.opt(columns.get(col));
		// What counts as empty is decided by Util.isEmpty here, not by the plain null test of the
		// two-argument get.
		return (Util.isEmpty(val) ? defVal : val.toString());
	}

	@Override
	public String get(String col) {
		// optString gives "" for a missing value; the current row is whichever row next last
		// loaded.
		return row.optString(columns.get(col));
	}

	@Override
	public String get(String col, String defVal) {
		Object val = row.opt(columns.get(col));
		return (Util.isEmpty(val) ? defVal : val.toString());
	}

	public String get(JSONArray row, String col, String defVal) {
		Object val = row.opt(columns.get(col));
		return (Util.isEmpty(val) ? defVal : val.toString());
	}

	@Override
	public boolean getBoolean(int row, String col) {
		JSONArray r = items.get(row);
		Object val = r.opt(columns.get(col));
		boolean b = false;
		// An Integer is true when non-zero; any other non-empty value is false only for "0",
		// "false" or "FALSE", so a value such as "no" reads as true here.
		if (!Util.isEmpty(val)) {
			if (val instanceof Integer) {
				b = 0 != (Integer) val;
			} else {
				if ("0".equals(val) || "false".equals(val) || "FALSE".equals(val)) {
					b = false;
				} else {
					b = true;
				}
			}
		}
		return b;
	}

	@Override
	public boolean getBoolean(String col) {
		Object val = row.opt(columns.get(col));
		boolean b = false;
		if (!Util.isEmpty(val)) {
			if (val instanceof Integer) {
				b = 0 != (Integer) val;
			} else {
				// Unlike the row-index overload, this uses Boolean.parseBoolean, which is true
				// only for "true" in any letter case, so the string "1" reads as false.
				b = Boolean.parseBoolean(val.toString());
			}
		}
		return b;
	}

	public boolean getBoolean(JSONArray row, String col) {
		Object val = row.opt(columns.get(col));
		boolean b = false;
		if (!Util.isEmpty(val)) {
			if (val instanceof Integer) {
				b = 0 != (Integer) val;
			} else {
				b = Boolean.parseBoolean(val.toString());
			}
		}
		return b;
	}

	@Override
	public Map<String, Integer> getColumns() {
		return columns;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public JSONArray getCurrentRow() {
		return row;
	}

	@Override
	public Date getDate(int row, String col) {
		// A non-empty value is parsed from its string form with Util.DATE_DB_YMDHMS; a parse
		// failure is rethrown with the column name as the message.
		Object obj = items.get(row).opt(columns.get(col));
		if (Util.isEmpty(obj)) {
			return null;
		} else {
			try {
				return Util.DATE_DB_YMDHMS.parse(getString(row, col));
			} catch (ParseException e) {
				throw new RuntimeException(col, e);
			}
		}
	}

	public Date getDate(String col) {
		Object obj = row.opt(columns.get(col));
		if (Util.isEmpty(obj)) {
			return null;
		} else {
			try {
				return Util.DATE_DB_YMDHMS.parse(getString(col));
			} catch (ParseException e) {
				throw new RuntimeException(col, e);
			}
		}
	}

	public Date getDate(JSONArray row, String col) {
		if (Util.isEmpty(row.opt(columns.get(col)))) {
			return null;
		} else {
			try {
				return Util.DATE_DB_YMDHMS.parse(getString(row, col));
			} catch (ParseException e) {
				throw new RuntimeException(col, e);
			}
		}
	}

	@Override
	public String getDateStr(int row, String col) {
		return getDateStr(row, col, "yyyy-MM-dd");
	}

	@Override
	public String getDateStr(int row, String col, String format) {
		if (dsMap == null) {
			dsMap = new HashMap<String, SimpleDateFormat>();
		}
		// The formatter cache is keyed by format string, as in getLongDateStr.
		SimpleDateFormat dt = dsMap.get(format);
		if (Util.isEmpty(dt)) {
			dt = new SimpleDateFormat(format);
			dsMap.put(format, dt);
		}
		// getDate returns null for an empty value, which gives "".
		Date date = getDate(row, col);
		return date == null ? "" : dt.format(date);
	}

	public String getDateStr(String col) {
		return getDateStr(col, "yyyy-MM-dd");
	}

	public String getDateStr(String col, String format) {
		if (dsMap == null) {
			dsMap = new HashMap<String, SimpleDateFormat>();
		}
		SimpleDateFormat dt = dsMap.get(format);
		if (Util.isEmpty(dt)) {
			dt = new SimpleDateFormat(format);
			dsMap.put(format, dt);
		}
		Date date = getDate(col);
		return date == null ? "" : dt.format(date);
	}

	public String getDateStr(JSONArray row, String col) {
		return getDateStr(row, col, "yyyy-MM-dd");
	}

	public String getDateStr(JSONArray row, String col, String format) {
		if (dsMap == null) {
			dsMap = new HashMap<String, SimpleDateFormat>();
		}
		SimpleDateFormat dt = dsMap.get(format);
		if (dt == null) {
			dt = new SimpleDateFormat(format);
			dsMap.put(format, dt);
		}
		Date date = getDate(row, col);
		return date == null ? "" : dt.format(date);
	}

	@Override
	public double getDouble(int row, String col) {
		JSONArray r = items.get(row);
		Object val = r.opt(columns.get(col));
		// Only an empty value falls back to 0; a non-numeric string still makes parseDouble throw
		// NumberFormatException.
		return Util.isEmpty(val) ? 0 : Double.parseDouble(val.toString());
	}

	@Override
	public double getDouble(String col) {
		Object val = row.opt(columns.get(col));
		return Util.isEmpty(val) ? 0 : Double.parseDouble(val.toString());
	}

	public double getDouble(JSONArray row, String col) {
		Object val = row.opt(columns.get(col));
		return Util.isEmpty(val) ? 0 : Double.parseDouble(val.toString());
	}

	@Override
	public float getFloat(int row, String col) {
		JSONArray r = items.get(row);
		Object val = r.opt(columns.get(col));
		return Util.isEmpty(val) ? 0 : Float.parseFloat(val.toString());
	}

	@Override
	public float getFloat(String col) {
		Object val = row.opt(columns.get(col));
		return Util.isEmpty(val) ? 0 : Float.parseFloat(val.toString());
	}

	public float getFloat(JSONArray row, String col) {
		Object val = row.opt(columns.get(col));
		return Util.isEmpty(val) ? 0 : Float.parseFloat(val.toString());
	}

	@Override
	public String getId() {
		// A missing id column and a missing value in the current row end in the same
		// RuntimeException message.
		Integer idx = columns.get(ID_NAME);
		if (idx == null) {
			throw new RuntimeException("id column is not contained in this row.");
		}
		try {
			return row.getString(idx);
		} catch (JSONException e) {
			throw new RuntimeException("id column is not contained in this row.");
		}
	}

	@Override
	public String getId(int row) {
		JSONArray arr = row(row);
		Integer idx = columns.get(ID_NAME);
		if (idx == null) {
			throw new RuntimeException("id column is not contained in this row.");
		}
		try {
			return arr.getString(idx);
		} catch (JSONException e) {
			throw new RuntimeException("id column is not contained in this row.");
		}
	}

	@Override
	public int getInt(int row, String col) {
		JSONArray r = items.get(row);
		Object val = r.opt(columns.get(col));
		// The text form is parsed, so a value whose text is "27.5" makes parseInt throw
		// NumberFormatException.
		return Util.isEmpty(val) ? 0 : Integer.parseInt(val.toString());
	}

	@Override
	public int getInt(int row, String col, int defVal) {
		int result = defVal;
		JSONArray r = items.get(row);
		Object val = r.opt(columns.get(col));
		if (!Util.isEmpty(val)) {
			result = Integer.parseInt(val.toString());
		}
		return result;
	}

	@Override
	public int getInt(String col) {
		Object val = row.opt(columns.get(col));
		return Util.isEmpty(val) ? 0 : Integer.parseInt(val.toString());
	}

	@Override
	public int getInt(String col, int defVal) {
		int result = defVal;
		Object val = row.opt(columns.get(col));
		if (!Util.isEmpty(val)) {
			result = Integer.parseInt(val.toString());
		}
		return result;
	}

	public int getInt(JSONArray row, String col) {
		Object val = row.opt(columns.get(col));
		return Util.isEmpty(val) ? 0 : Integer.parseInt(val.toString());
	}

	public int getInt(JSONArray row, String col, int defVal) {
		int result = defVal;
		Object val = row.opt(columns.get(col));
		if (!Util.isEmpty(val)) {
			result = Integer.parseInt(val.toString());
		}
		return result;
	}

	@Override
	public long getLong(int row, String col) {
		JSONArray r = items.get(row);
		Object val = r.opt(columns.get(col));
		return Util.isEmpty(val) ? 0 : Long.parseLong(val.toString());
	}

	@Override
	public long getLong(String col) {
		Object val = row.opt(columns.get(col));
		return Util.isEmpty(val) ? 0 : Long.parseLong(val.toString());
	}

	public long getLong(JSONArray row, String col) {
		Object val = row.opt(columns.get(col));
		return Util.isEmpty(val) ? 0 : Long.parseLong(val.toString());
	}

	@Override
	public String getLongDateStr(int row, String col, String format) {
		// The column holds epoch milliseconds, and 0 or an empty value both give "". For example,
		// 86400000 with yyyy-MM-dd gives 1970-01-02 when the default time zone is UTC.
		long time = getLong(row, col);
		String s;
		if (time == 0) {
			s = "";
		} else {
			if (dsMap == null) {
				dsMap = new HashMap<String, SimpleDateFormat>();
			}
			// As in getDateStr, this cache is keyed by format string, so different formats do not
			// collide.
			SimpleDateFormat dt = dsMap.get(format);
			if (dt == null) {
				dt = new SimpleDateFormat(format);
				dsMap.put(format, dt);
			}
			s = dt.format(new Date(time));
		}
		return s;
	}

	@Override
	public String getLongDateStr(String col) {
		return getLongDateStr(col, "yyyy-MM-dd");
	}

	@Override
	public String getLongDateStr(String col, String format) {
		long time = getLong(col);
		String s;
		if (time == 0) {
			s = "";
		} else {
			if (dsMap == null) {
				dsMap = new HashMap<String, SimpleDateFormat>();
			}
			SimpleDateFormat dt = dsMap.get(format);
			if (dt == null) {
				dt = new SimpleDateFormat(format);
				dsMap.put(format, dt);
			}
			s = dt.format(new Date(time));
		}
		return s;
	}

	public Object getObject(int row, String col, String defVal) {
		JSONArray r = items.get(row);
		Object val = r.opt(columns.get(col));
		return (val != null ? val : defVal);
	}

	public Object getObject(String col) {
		return row.opt(columns.get(col));
	}

	public Object getObject(String col, Object defVal) {
		Object val = row.opt(columns.get(col));
		return (val != null ? val : defVal);
	}

	public JSONArray getRow(int row) {
		return items.get(row);
	}
	
	public String getString(int row, String col) {
		Integer c = columns.get(col);
		if (c == null) {
			throw new RuntimeException("No such column `" + col + "`.");
		}
		JSONArray r = items.get(row);
		Object val = r.opt(c);
		return (val == null ? "" : val.toString());
	}

	public String getString(String col) {
		Integer idx = columns.get(col);
		if (idx == null) {
			throw new RuntimeException("No such column `" + col + "`.");
		}
		Object val = row.opt(idx);
		return (val == null ? "" : val.toString());
	}

	public String getString(JSONArray row, String col) {
		Integer idx = columns.get(col);
		if (idx == null) {
			throw new RuntimeException("No such column `" + col + "`.");
		}
		Object val = row.opt(idx);
		return (val == null ? "" : val.toString());
	}

	/**
	 * 取得行标签值
	 * 
	 * @param row
	 *            行号
	 * @param key
	 *            数据标识
	 * @param defVal
	 *            默认值：当标签没有取到时返回默认值
	 * @return
	 */
	public Object getTag(int row, String key, Object defVal) {
		// saveTag never keeps a null value, so a null found here always means the key is absent
		// and defVal is returned.
		if (rowTags != null && rowTags.containsKey(row)) {
			Object val = rowTags.get(row).get(key);
			defVal = (val == null ? defVal : val);
		}
		return defVal;
	}

	@Override
	public boolean hasColumn(String col) {
		return columns.containsKey(col);
	}

	/**
	 * 查找指定列的值等于val的第一行，找不到时返回-1。
	 * 
	 * @param col
	 * @param val
	 * @return
	 */
	@Override
	public int indexOf(String col, Object val) {
		// Each row is compared through its string form from get, so val must be a String to match:
		// indexOf("age", 27) finds nothing even when a row holds 27, while indexOf("age", "27")
		// finds that row.
		int index = -1;
		int count = items.size();
		for (int i = 0; i < count; i++) {
			String aval = get(i, col);
			if (aval == val || (aval != null && aval.equals(val))) {
				index = i;
				break;
			}
		}
		return index;
	}

	@Override
	public void insert(int index, JSONArray row) {
		// index may equal getCount() to append; a larger index makes ArrayList.add throw before
		// any tags move.
		items.add(index, row);
		// Inserting shifts the row positions, so the tags from index on move down one row and the
		// cursor is moved back before the first row.
		shiftTags(index, 1);
		reset();
	}

	@Override
	public void modify(int row, String col, Object value) {
		JSONArray r = items.get(row);
		try {
			r.put(columns.get(col), value);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void modify(String col, Object value) {
		try {
			row.put(columns.get(col), value);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public boolean next() {
		// The cursor moves before the check, so the first call after reset loads row 0. Past the
		// end, cursor keeps growing and row keeps the last row loaded.
		boolean flag = true;
		cursor++;
		if (cursor >= items.size()) {
			flag = false;
		} else {
			row = items.get(cursor);
		}
		return flag;
	}

	protected void readMetaData(JSONArray metaEntry) {
		int count = metaEntry.length();
		columns = new HashMap<String, Integer>(count);
		for (int i = 0; i < count; i++) {
			// Each header name maps to its position; with a duplicate name the later position
			// wins, so ['a','b','a'] maps a to 2.
			columns.put(metaEntry.optString(i), i);
		}
	}

	@Override
	public JSONArray remove(int row) {
		// Tags are keyed by row position, so the removed row's tags go and the later rows' tags
		// move up one row with their rows.
		reset();
		// For example, removing row 1 while tags sit on rows 1 and 3 drops row 1's tags and moves
		// row 3's tags to row 2.
		if (rowTags != null && rowTags.containsKey(row)) {
			rowTags.remove(row);
		}
		JSONArray removed = items.remove(row);
		shiftTags(row + 1, -1);
		return removed;
	}

	@Override
	public void remove() {
		// Removes the row under the cursor and steps the cursor back one, so the next call to next
		// loads the row that slid into that position. For example, with rows 0 to 4 and cursor 2,
		// old row 3 becomes index 2, cursor drops to 1, and next loads index 2.
		if (cursor >= 0) {
			items.remove(cursor);
			if (rowTags != null) {
				rowTags.remove(cursor);
			}
			shiftTags(cursor + 1, -1);
			cursor--;
			row = null;
		}
	}

	@Override
	public void remove(JSONArray row) {
		// A row not held in items gives index -1, and items.remove then throws.
		remove(items.indexOf(row));
	}

	/**
	 * 把游标移回第一行之前，当前行保持不变.<br>
	 * 
	 */
	@Override
	public void reset() {
		cursor = -1;
	}

	@Override
	public JsonDataSet reverse() {
		// Refused while tags exist because reversing would leave them on the wrong rows; returns
		// this same set.
		if (rowTags != null && rowTags.size() > 0) {
			throw new UnsupportedOperationException();
		}
		reset();
		if (items != null) {
			Collections.reverse(items);
		}
		return this;
	}

	public JSONArray row() {
		return row;
	}

	@Override
	public JSONArray row(int row) {
		return items.get(row);
	}

	/**
	 * 行数据保存，只是在内存中做了一个更新。<br>
	 * 不会向数据库写入数据。
	 * 
	 * @param row
	 *            行
	 * @param key
	 *            数据标识
	 * @param value
	 *            要保存的值
	 */
	public void saveTag(int row, String key, Object value) {
		ensureRowTags();
		HashMap<String, Object> ht = rowTags.get(row);
		if (ht == null) {
			ht = new HashMap<String, Object>(8);
			rowTags.put(row, ht);
		}
		// A null value deletes the key, and a row left with no keys is dropped from the map, so it
		// no longer blocks reverse, shuffle or sort.
		if (value == null) {
			ht.remove(key);
			if (ht.size() == 0) {
				rowTags.remove(row);
			}
		} else {
			ht.put(key, value);
		}
	}

	@Override
	public void setMetaData(Map<String, Integer> toAdd) {
		// Allowed only while there are no rows, because existing rows are laid out by the old
		// column positions; the given map is stored as is, not copied.
		if (getCount() > 0) {
			throw new RuntimeException("Make sure this set is empty before set metadata.");
		}
		columns = toAdd;
	}

	@Override
	public void shuffle() {
		// As in reverse, tags keyed by position would describe the wrong rows, so shuffling is
		// refused while any tags exist, and the cursor is moved back before the first row.
		if (rowTags != null && rowTags.size() > 0) {
			throw new UnsupportedOperationException();
		}
		reset();
		Collections.shuffle(items);
	}

	@Override
	public void sort(Comparator<JSONArray> comparator) {
		// Refused while any tags exist, as in shuffle.
		if (rowTags != null && rowTags.size() > 0) {
			throw new UnsupportedOperationException();
		}
		reset();
		Collections.sort(items, comparator);
	}

	/**
	 * 当前行转换成map
	 * 
	 * 
	 * @return
	 */
	@Override
	public Map<String, String> toRowMap() {
		// Reads the current row through get, so next must already have loaded a row; with zero
		// rows it returns an immutable empty map.
		Map<String, String> map = null;
		int count = this.getCount();
		if (count > 0) {
			map = new HashMap<String, String>();
			Set<String> cols = columns.keySet();
			for (String col : cols) {
				map.put(col, this.get(col));
			}
		} else {
			map = Collections.<String, String> emptyMap();
		}
		return map;
	}

	/**
	 * Prints to standard output; count and size always show the same number because getCount
	 * returns items.size().
	 */
	public void trace() {
		System.out.println("----DS------");
		System.out.println("cursor:" + cursor);
		System.out.println("count:" + getCount());
		if (items != null) {
			System.out.println("size:" + items.size());
		}
	}
}

/*
 * Contract for an in-memory table of Row values with named columns. Rows are read either at an
 * explicit index or at a current row chosen by a cursor. The cursor starts before the first row:
 * reset returns it there and next advances it, so getters that take no row argument make sense
 * only after next has returned true. Rows can also be inserted, removed, reordered and edited in
 * place.
 */
package abs.core;

import java.util.Comparator;
import java.util.Date;
import java.util.Map;

public interface MemoryDataSet<Row> {

	void add(Row row);

	void add(MemoryDataSet<Row> ds);

	void clear();

	String get(String col);

	String get(String col, String defVal);

	String get(int row, String col);

	String get(int row, String col, String defVal);

	boolean getBoolean(String col);

	boolean getBoolean(int row, String col);

	Map<String, Integer> getColumns();

	int getCount();

	Row getCurrentRow();

	Date getDate(int row, String col);

	String getDateStr(int row, String col);

	String getDateStr(int row, String col, String format);

	double getDouble(String col);

	double getDouble(int row, String col);

	float getFloat(String col);

	float getFloat(int row, String col);

	String getId();

	String getId(int row);

	int getInt(int row, String col);

	int getInt(int row, String col, int defVal);

	int getInt(String col);

	int getInt(String col, int defVal);

	long getLong(String col);

	long getLong(int row, String col);

	String getLongDateStr(String col);

	String getLongDateStr(String col, String format);

	String getLongDateStr(int row, String col, String format);

	boolean hasColumn(String col);

	/**
	 * JsonDataSet returns -1 when no row matches.
	 */
	int indexOf(String col, Object value);

	void insert(int index, Row row);

	void modify(int row, String col, Object value);

	void modify(String col, Object value);

	/**
	 * Returns false once the cursor has moved past the last row.
	 */
	boolean next();

	Row remove(int row);

	void remove();

	void remove(Row row);

	void reset();

	MemoryDataSet<Row> reverse();

	Row row(int row);

	/**
	 * !!!VERY IMPORTANT!!! make sure column values are ordered.
	 * 
	 * @param columns
	 */
	void setMetaData(Map<String, Integer> columns);

	void shuffle();

	void sort(Comparator<Row> comparator);

	Map<String, String> toRowMap();
}

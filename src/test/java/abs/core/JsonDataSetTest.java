/*
 * Exercises JsonDataSet, built from a JSON array whose first row names the columns and whose later
 * rows hold values. The tests cover the cursor moved by next(), typed getters with and without
 * defaults, row-indexed reads, and boolean and date conversion. They also cover errors for
 * malformed rows and unknown columns, and how insert, remove, reverse and row tags affect the
 * cursor and each other.
 */
package abs.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.junit.Test;

public class JsonDataSetTest {

    @Test
    public void readsRowsThroughTheCursorWithTypedGetters() throws Exception {
        JsonDataSet ds = new JsonDataSet("[['id','name','age','score','born'],"
                + "[1,'Tom',27,2.5,'2020-01-02 03:04:05'],[2,'Ann','',null,'']]");
        assertEquals(2, ds.getCount());
        assertTrue(ds.next());
        assertEquals("1", ds.getId());
        assertEquals("Tom", ds.get("name"));
        assertEquals(27, ds.getInt("age"));
        assertEquals(2.5, ds.getDouble("score"), 0);
        assertEquals(Util.DATE_DB_YMDHMS.parse("2020-01-02 03:04:05"), ds.getDate("born"));
        assertTrue(ds.next());
        // Blank and null cells fall back: age takes the default 7, score reads as 0, and born
        // takes "x".
        assertEquals(7, ds.getInt("age", 7));
        assertEquals(0, ds.getDouble("score"), 0);
        assertEquals("x", ds.get("born", "x"));
        // A row-indexed get ignores the cursor: index 0 is the first data row even while the
        // cursor sits on the second.
        assertEquals("Tom", ds.get(0, "name"));
        assertFalse(ds.next());
    }

    @Test
    public void rowIndexedAndCurrentRowBooleansFollowTheirOwnRules() throws Exception {
        // The two getters follow different rules. By index, "yes" and 1 read true while "FALSE"
        // and 0 read false. Through the cursor, row 0 ("yes") reads false while row 2 (1) reads
        // true.
        JsonDataSet ds = new JsonDataSet("[['on'],['yes'],['FALSE'],[1],[0]]");
        assertTrue(ds.getBoolean(0, "on"));
        assertFalse(ds.getBoolean(1, "on"));
        assertTrue(ds.getBoolean(2, "on"));
        assertFalse(ds.getBoolean(3, "on"));
        ds.next();
        assertFalse(ds.getBoolean("on"));
        ds.next();
        ds.next();
        assertTrue(ds.getBoolean("on"));
    }

    @Test
    public void refusesMalformedDataAndUnknownColumns() throws Exception {
        // A data row that is not an array is refused when the data set is built.
        assertThrows(RuntimeException.class, () -> new JsonDataSet("[['a'],'not a row']"));
        JsonDataSet ds = new JsonDataSet("[['name'],['Tom']]");
        ds.next();
        // getId needs a column named exactly id. With only name present, it fails with this
        // message.
        assertEquals("id column is not contained in this row.", assertThrows(RuntimeException.class, ds::getId).getMessage());
        assertEquals("No such column `age`.", assertThrows(RuntimeException.class, () -> ds.getString("age")).getMessage());
    }

    @Test
    public void editsResetTheCursorAndIndexOfMatchesText() throws Exception {
        // Two next() calls put the cursor on the second row. Each edit below is followed by a
        // next() that lands on index 0, which shows that the edit moved the cursor back before the
        // first row.
        JsonDataSet ds = new JsonDataSet("[['id'],[1],[2],[3]]");
        ds.next();
        ds.next();
        ds.insert(0, new JSONArray("[0]"));
        assertTrue(ds.next());
        assertEquals("0", ds.getId());
        ds.remove(0);
        assertTrue(ds.next());
        assertEquals("1", ds.getId());
        ds.reverse();
        assertTrue(ds.next());
        assertEquals("3", ds.getId());
        // indexOf compares a cell's text with the value, so the string "2" finds row 1 and the
        // integer 2 finds nothing.
        assertEquals(1, ds.indexOf("id", "2"));
        assertEquals(-1, ds.indexOf("id", 2));
        // Once a row carries a tag, reverse throws UnsupportedOperationException.
        ds.saveTag(0, "seen", true);
        assertThrows(UnsupportedOperationException.class, ds::reverse);
    }

    @Test
    public void rowTagsFollowTheirRowsThroughInsertAndRemove() throws Exception {
        JsonDataSet ds = new JsonDataSet("[['id'],[1],[2],[3]]");
        // The tag saved on index 1 moves to index 2 after an insert at 0, and back to 1 after
        // index 0 is removed, leaving index 2 untagged.
        ds.saveTag(1, "seen", "two");
        ds.insert(0, new JSONArray("[0]"));
        assertEquals("two", ds.getTag(2, "seen", null));
        ds.remove(0);
        assertEquals("two", ds.getTag(1, "seen", null));
        assertEquals(null, ds.getTag(2, "seen", null));
    }

    @Test
    public void rowIndexedDatesReadTheDatabaseFormatInTheFormatAsked() throws Exception {
        JsonDataSet ds = new JsonDataSet("[['born'],['2020-01-02 03:04:05'],['']]");
        // getDate parses the database format. getDateStr formats the value as yyyy-MM-dd by
        // default or in the pattern given, and an empty cell gives an empty string.
        assertEquals(Util.DATE_DB_YMDHMS.parse("2020-01-02 03:04:05"), ds.getDate(0, "born"));
        assertEquals("2020-01-02", ds.getDateStr(0, "born"));
        assertEquals("03:04", ds.getDateStr(0, "born", "HH:mm"));
        assertEquals("", ds.getDateStr(1, "born"));
    }
}

/*
 * Checks that Configer takes float, int, long and string values and returns each through its typed
 * getter. It also checks that the values are stored as text in the sh_cfg preferences file, and
 * that setting null removes a key so its default comes back.
 */
package abs.core;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigerTest {

    @Test
    public void storesTypedValuesAsTextAndNullRemovesThem() {
        Context context = RuntimeEnvironment.getApplication();
        Configer cfg = new Configer(context);
        cfg.setCfg("scale", 1.5f);
        cfg.setCfg("count", 42);
        // 1L << 40 is past the int range, so this checks that a long survives the text round trip.
        cfg.setCfg("since", 1L << 40);
        cfg.setCfg("name", "Tom");
        assertEquals(1.5f, cfg.getFloat("scale", 0), 0);
        assertEquals(42, cfg.getInt("count", 0));
        assertEquals(1L << 40, cfg.getLong("since", 0));
        assertEquals("Tom", cfg.getString("name", null));
        assertEquals("42", context.getSharedPreferences("sh_cfg", Context.MODE_PRIVATE).getString("count", null));
        cfg.setCfg("count", null);
        assertEquals(7, cfg.getInt("count", 7));
    }
}

/*
 * Checks how BundleDelegate reads typed values from an Android Bundle under Robolectric. setUp
 * makes the per-test bundle the delegate's source, so each test fills that bundle and asserts what
 * each getter returns when the stored type matches, can be converted, or cannot. The expected
 * values pin down the conversion rules: stored numbers narrow with wraparound, strings must parse
 * exactly and in range, and anything else falls back to the given default or null.
 */
package com.drametro.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.os.Bundle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BundleDelegateTest {

    /**
     * JUnit builds a new instance per test, so every test starts with an empty bundle and an
     * unconfigured delegate.
     */
    private final Bundle bundle = new Bundle();
    private final BundleDelegate delegate = new BundleDelegate();

    @Before
    public void setUp() {
        delegate.setSource(bundle);
    }

    @Test
    public void source() {
        bundle.putInt("n", 1);
        assertEquals(1, delegate.getInt("n", 9));

        Bundle other = new Bundle();
        other.putInt("n", 2);
        delegate.setSource(other);
        assertEquals(2, delegate.getInt("n", 9));

        // With no source, every getter yields its default, or null where there is none.
        delegate.setSource(null);
        assertEquals(9, delegate.getInt("n", 9));
        assertEquals("d", delegate.getString("n", "d"));
        assertNull(delegate.getValue("n"));
    }

    @Test
    public void numbers() {
        bundle.putInt("int", 70000);
        bundle.putLong("long", 3000000000L);
        bundle.putDouble("double", 2.5);
        bundle.putString("twelve", "12");
        bundle.putString("big", "70000");
        bundle.putString("spaced", " 42");
        bundle.putString("abc", "abc");

        // A stored int is cast, not range-checked: 70000 − 65536 = 4464.
        assertEquals(4464, delegate.getShort("int", (short) 7));
        assertEquals(12, delegate.getShort("twelve", (short) 7));
        // The string "70000" is out of short range, so parsing fails and the default 7 wins,
        // unlike the wrapped 4464 above.
        assertEquals(7, delegate.getShort("big", (short) 7));
        // The long narrows the same way: 3000000000 − 4294967296 = −1294967296.
        assertEquals(-1294967296, delegate.getInt("long", 7));
        // A double truncates toward zero, so 2.5 becomes 2.
        assertEquals(2, delegate.getInt("double", 7));
        assertEquals(12, delegate.getInt("twelve", 7));
        // The leading space makes parsing fail, so no trimming happens.
        assertEquals(7, delegate.getInt("spaced", 7));
        assertEquals(70000L, delegate.getLong("int", 7));
        assertEquals(12L, delegate.getLong("twelve", 7));
        assertEquals(7L, delegate.getLong("abc", 7));
        assertEquals(2.5f, delegate.getFloat("double", 7), 0);
        assertEquals(12f, delegate.getFloat("twelve", 7), 0);
        assertEquals(7f, delegate.getFloat("abc", 7), 0);
        assertEquals(70000d, delegate.getDouble("int", 7), 0);
        assertEquals(12d, delegate.getDouble("twelve", 7), 0);
        assertEquals(7d, delegate.getDouble("abc", 7), 0);
        assertEquals(7, delegate.getInt("missing", 7));
        // The one-argument overload falls back to 0.
        assertEquals(0, delegate.getShort("missing"));
    }

    @Test
    public void bytes() {
        bundle.putByte("byte", (byte) 3);
        bundle.putString("twelve", "12");
        bundle.putInt("int", 5);
        bundle.putString("big", "300");

        assertEquals(3, delegate.getByte("byte", (byte) 7));
        assertEquals(12, delegate.getByte("twelve", (byte) 7));
        // Unlike the wider getters, getByte does not convert a stored int, and "300" exceeds the
        // byte range, so both give 7.
        assertEquals(7, delegate.getByte("int", (byte) 7));
        assertEquals(7, delegate.getByte("big", (byte) 7));
    }

    @Test
    public void chars() {
        bundle.putChar("char", 'x');
        bundle.putString("ab", "ab");
        bundle.putString("empty", "");
        bundle.putInt("int", 65);

        assertEquals('x', delegate.getChar("char", '?'));
        // A string yields its first char, an empty string the default, and an int is not taken as
        // a char code.
        assertEquals('a', delegate.getChar("ab", '?'));
        assertEquals('?', delegate.getChar("empty", '?'));
        assertEquals('?', delegate.getChar("int", '?'));
    }

    @Test
    public void text() {
        StringBuilder builder = new StringBuilder("sb");
        bundle.putCharSequence("builder", builder);
        bundle.putInt("int", 5);
        bundle.putString("null", null);

        // The stored CharSequence comes back as the same instance.
        assertSame(builder, delegate.getCharSequence("builder", "d"));
        // Non-text values are turned into their string form.
        assertEquals("5", delegate.getCharSequence("int", "d"));
        assertEquals("5", delegate.getString("int", "d"));
        assertEquals("sb", delegate.getString("builder", "d"));
        // A key stored with null behaves as if missing.
        assertEquals("d", delegate.getCharSequence("null", "d"));
        assertEquals("d", delegate.getString("null", "d"));
        assertEquals("d", delegate.getString("missing", "d"));
    }

    @Test
    public void objects() {
        Point point = new Point(1, 2);
        ArrayList<String> list = new ArrayList<>(Arrays.asList("a", "b"));
        bundle.putParcelable("point", point);
        bundle.putSerializable("list", list);
        bundle.putString("text", "t");

        assertSame(point, delegate.getParcelable("point"));
        assertSame(list, delegate.getSerializable("list"));
        assertSame(point, delegate.getValue("point"));
        assertSame(list, delegate.getTypeArrayList("list"));
        // A type mismatch for object getters gives null, not an exception.
        assertNull(delegate.getParcelable("text"));
        assertNull(delegate.getTypeArrayList("text"));
    }

    @Test
    public void warnings() {
        bundle.putString("abc", "abc");

        // Logging is off by default, so a failed conversion stays silent.
        delegate.getInt("abc", 7);
        assertTrue(ShadowLog.getLogsForTag("BundleParam").isEmpty());

        delegate.openLog = true;
        delegate.getInt("abc", 7);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("BundleParam");
        assertEquals(1, logs.size());
        String msg = logs.get(0).msg;
        // The warning must name the key, the expected type, the actual class and the default used.
        assertTrue(msg, msg.contains("Key abc") && msg.contains("expected Int")
                && msg.contains("java.lang.String") && msg.contains("default value 7"));
    }
}

/*
 * Checks two AppUtils helpers: the hex digest of a string under a named algorithm, and the number
 * of grid columns that fit the screen width.
 */
package com.attribute.contris;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    @Test
    public void digestIsLowercaseZeroPaddedHex() {
        // 0x01 is the second byte: without padding it would lose its 0
        assertEquals("900150983cd24fb0d6963f7d28e17f72", AppUtils.digest("abc", "MD5"));
        // the splash and bountyarea read charAt(29) and charAt(28) of this one
        assertEquals("6f4f90438d6c6f29c95aefcf144be225", AppUtils.digest("com.sysazo.fullmovie.online", "MD5"));
    }

    @Test
    @Config(qualifiers = "w360dp-xhdpi")
    public void columnsFollowTheScreenWidthInDp() {
        Context ctx = RuntimeEnvironment.getApplication();
        // At w360dp, a 120 dp column fits 3 times.
        assertEquals(3, AppUtils.calculateColumns(ctx, 120f));
        RuntimeEnvironment.setQualifiers("+w599dp");
        // At 599 dp, 599 / 120 is 4.99 and gives 4, so the count rounds down.
        assertEquals(4, AppUtils.calculateColumns(ctx, 120f));
        // A column wider than the screen still gives one column.
        assertEquals(1, AppUtils.calculateColumns(ctx, 1000f));
    }
}

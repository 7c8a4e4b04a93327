/*
 * Pins the size that DIP.getBestAvatarResolution picks from "WxH" strings for a given pair of
 * bounds, including the 0 it returns when no entry qualifies or the list is empty.
 */
package com.dordevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class DIPTest {

    @Test
    public void bestAvatarResolution() {
        assertEquals(99, DIP.getBestAvatarResolution(Arrays.asList("48x48", "99x99", "120x120"), 100, 200));
        assertEquals(104, DIP.getBestAvatarResolution(Arrays.asList("104x104", "96x96"), 100, 200));
        // With bounds 199 and 200, the 200x200 entry is passed over and 96 is returned.
        assertEquals(96, DIP.getBestAvatarResolution(Arrays.asList("96x96", "200x200"), 199, 200));
        assertEquals(0, DIP.getBestAvatarResolution(Arrays.asList("200x200", "300x300"), 100, 200));
        assertEquals(0, DIP.getBestAvatarResolution(Collections.<String>emptyList(), 100, 200));
    }

    @Test
    public void resolutionWithoutSeparatorIsRejected() {
        // An entry without an "x" makes the call throw IllegalStateException, even though a valid
        // entry comes before it.
        assertThrows(IllegalStateException.class,
                () -> DIP.getBestAvatarResolution(Arrays.asList("96x96", "128"), 100, 200));
    }
}

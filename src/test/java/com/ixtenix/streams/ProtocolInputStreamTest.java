/*
 * Checks that ProtocolInputStream first reads a four-byte big-endian length and then yields only
 * that many bytes. With prefix 0,0,0,3 the reads give 7, 8 and 9, then -1 every time, although 10
 * and 11 remain. A prefix shorter than four bytes makes the constructor throw EOFException.
 */
package com.ixtenix.streams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.EOFException;

import org.junit.Test;

public class ProtocolInputStreamTest {

    @Test
    public void readsOnlyThePrefixedLength() throws Exception {
        ProtocolInputStream in = new ProtocolInputStream(
                new ByteArrayInputStream(new byte[] {0, 0, 0, 3, 7, 8, 9, 10, 11}));
        assertEquals(7, in.read());
        assertEquals(8, in.read());
        assertEquals(9, in.read());
        assertEquals(-1, in.read());
        assertEquals(-1, in.read());
    }

    @Test
    public void shortPrefixThrows() {
        assertThrows(EOFException.class,
                () -> new ProtocolInputStream(new ByteArrayInputStream(new byte[] {0, 0, 1})));
    }
}

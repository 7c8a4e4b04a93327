/*
 * Checks that each Log call writes one line to both System.out and the file given to init. Each
 * line ends with a level letter, the tag and the message. A String tag is printed as it stands,
 * and any other tag object is printed as its class's full name. The file must hold the same text
 * as the console, read back as UTF-16BE.
 */
package com.ixtenix.util.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LogTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void writesLevelsToConsoleAndFile() throws Exception {
        File file = folder.newFile("log.txt");
        Log.init(file.getPath());
        ByteArrayOutputStream console = new ByteArrayOutputStream();
        PrintStream original = System.out;
        System.setOut(new PrintStream(console, true, "UTF-8"));
        try {
            Log.error("Camera", "boom");
            Log.info(new StringBuilder(), "ready");
            Log.warning(this, "slow");
        } finally {
            System.setOut(original);
        }

        String printed = console.toString("UTF-8");
        String[] lines = printed.split("\n");
        assertEquals(3, lines.length);
        // Only the end of each line is checked, so whatever comes before the level marker is free.
        assertTrue(lines[0].endsWith("(E) Camera : boom"));
        assertTrue(lines[1].endsWith("(I) java.lang.StringBuilder : ready"));
        assertTrue(lines[2].endsWith("(W) com.ixtenix.util.log.LogTest : slow"));
        assertEquals(printed, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_16BE));
    }
}

package com.ixtenix.util.log;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Log {

    /**
     * Null until init succeeds; while it is null, log writes only to standard output.
     */
    private static DataOutputStream logFile;

    public static void error(Object from, String what) {
        log(from, what, "E");
    }

    public static void info(Object from, String what) {
        log(from, what, "I");
    }

    public static void warning(Object from, String what) {
        log(from, what, "W");
    }

    /**
     * The source is shown as the string itself, as its class name, or as "null"; a null message
     * becomes empty.
     */
    private static void log(Object from, String what, String level) {
        String fromS = "null";
        if (from != null) {
            if (from instanceof String) {
                fromS = (String) from;
            } else {
                fromS = from.getClass().getName();
            }
        }
        String whatS = "";
        if (what != null) {
            whatS = what;
        }

        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss");
        String currentTime = sdf.format(Calendar.getInstance().getTime());
        // For example: "03-14 09:05:07(W) Worker : disk full".
        String log = currentTime + "(" + level + ") " + fromS + " : " + whatS;
        System.out.println(log);
        if (logFile != null) {
            try {
                // writeChars stores each char as two big-endian bytes, so the file holds UTF-16BE
                // text.
                logFile.writeChars(log + "\n");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Call in main function before any using
     */
    public static void init(String fileName) {
        File file = new File(fileName);
        try {
            // This truncates any existing file; if opening fails, logFile is left unchanged.
            logFile = new DataOutputStream(new FileOutputStream(file));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

}

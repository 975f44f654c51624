/*
 * Reads back a single Java-serialized object from a file path and turns every failure into a null
 * result.
 */
package de.mellatec.android.util;

import java.io.FileInputStream;
import java.io.ObjectInputStream;

/**
 * File helpers.
 */
public class FileUtils {

    /**
     * Reads one serialized object from the file, or null when the file is missing or unreadable.
     */
    public static Object readObject(String path) {
        // Any exception, whether from opening, reading or closing, ends in null.
        try {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(path));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }
}

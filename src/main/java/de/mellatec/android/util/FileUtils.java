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
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(path));
            return in.readObject();
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    // nothing left to do
                }
            }
        }
    }
}

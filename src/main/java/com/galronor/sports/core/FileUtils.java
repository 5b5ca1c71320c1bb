/*
 * Reads a whole file into an array sized from its length, and returns null for a null path or any
 * I/O error.
 */
package com.galronor.sports.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FileUtils {
    private FileUtils() {
    }

    /** The file's bytes; null when it cannot be read. */
    public static byte[] readBytes(String path) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        try (InputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                // If the file shrinks during the read, the loop stops early and the rest of the
                // array stays zero.
                if (n < 0) {
                    break;
                }
                read += n;
            }
            // The array is sized from file.length(), so an empty file returns an empty array, not
            // null.
            return data;
        } catch (IOException e) {
            return null;
        }
    }
}

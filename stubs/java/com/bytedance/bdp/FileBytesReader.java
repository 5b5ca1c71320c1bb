// Stand-in for the bytedance mini-app SDK: reads a whole file.
package com.bytedance.bdp;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public class FileBytesReader {
    /** Null when the file cannot be read. */
    public static byte[] readBytes(String path) {
        try {
            return Files.readAllBytes(Paths.get(path));
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}

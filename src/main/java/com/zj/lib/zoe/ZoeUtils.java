package com.zj.lib.zoe;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class ZoeUtils {

    /** The whole text of a data file, read through ZJInputStream. */
    public static String readFile(String path) throws IOException {
        try (InputStream in = new ZJInputStream(new FileInputStream(path))) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}

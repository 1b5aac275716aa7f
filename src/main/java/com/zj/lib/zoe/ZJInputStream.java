package com.zj.lib.zoe;

import java.io.FilterInputStream;
import java.io.InputStream;

/**
 * Reads the app's packed data and image files. The maker's encoding is not decoded here: the
 * files that ship are plain, so the bytes pass through unchanged.
 */
public class ZJInputStream extends FilterInputStream {

    public ZJInputStream(InputStream in) {
        super(in);
    }
}

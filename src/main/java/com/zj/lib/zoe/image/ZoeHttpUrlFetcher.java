/*
 * Wraps the body of Glide's HTTP fetch in ZJInputStream, which passes the bytes through unchanged,
 * so web images reach the decoder as they were downloaded.
 */
package com.zj.lib.zoe.image;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.HttpUrlFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.zj.lib.zoe.ZJInputStream;

import java.io.InputStream;

/**
 * Glide's HTTP fetch, with the downloaded image read through ZJInputStream.
 */
public class ZoeHttpUrlFetcher extends HttpUrlFetcher {

    public ZoeHttpUrlFetcher(GlideUrl url) {
        super(url);
    }

    @Override
    public InputStream loadData(Priority priority) throws Exception {
        InputStream stream = super.loadData(priority);
        // A null from the fetch stays null rather than being wrapped.
        return stream == null ? null : new ZJInputStream(stream);
    }
}

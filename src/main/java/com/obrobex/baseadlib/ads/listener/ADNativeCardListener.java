package com.obrobex.baseadlib.ads.listener;

/** Listener of a native card list: the card view arrives in onAdLoad. */
public interface ADNativeCardListener extends ADListener {
}

package com.zaldadex.admanager;

public final class BuildConfig {
}

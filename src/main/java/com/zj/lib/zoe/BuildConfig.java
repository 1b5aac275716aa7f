package com.zj.lib.zoe;

public final class BuildConfig {
}

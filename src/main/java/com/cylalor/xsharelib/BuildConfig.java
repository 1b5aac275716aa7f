package com.cylalor.xsharelib;

public final class BuildConfig {
}

package com.cylalor.fit;

public final class BuildConfig {
}

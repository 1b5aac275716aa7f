package com.cylalor.thirtydaylib;

public final class BuildConfig {
}

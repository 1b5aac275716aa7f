package com.cylalor.faqlib;

public final class BuildConfig {
}

package com.zj.ui.resultpage;

public final class BuildConfig {
}

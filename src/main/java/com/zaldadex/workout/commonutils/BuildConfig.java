package com.zaldadex.workout.commonutils;

public final class BuildConfig {
}

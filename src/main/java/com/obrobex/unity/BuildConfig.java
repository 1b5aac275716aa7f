package com.obrobex.unity;

public final class BuildConfig {
}

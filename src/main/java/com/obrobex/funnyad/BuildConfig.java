package com.obrobex.funnyad;

public final class BuildConfig {
}

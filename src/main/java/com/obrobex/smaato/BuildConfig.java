package com.obrobex.smaato;

public final class BuildConfig {

}

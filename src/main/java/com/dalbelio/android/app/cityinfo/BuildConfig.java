package com.dalbelio.android.app.cityinfo;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean("true");
}

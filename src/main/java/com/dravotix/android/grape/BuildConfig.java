package com.dravotix.android.grape;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}

package com.jaldetra.island1;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}

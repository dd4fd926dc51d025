package com.zennorix;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}

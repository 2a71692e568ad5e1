package com.zalmedor.crazycarracing;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}

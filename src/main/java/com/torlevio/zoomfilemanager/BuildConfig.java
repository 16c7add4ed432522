package com.torlevio.zoomfilemanager;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}

package com.example.ipcui;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
